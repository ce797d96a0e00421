/* Stand-in for Play services' Task, as the Firebase stand-ins hand it out: already complete. */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Calls the listener at once, on the caller's thread; Play services posts it to the main
        // thread instead.
        listener.onComplete(this);
        return this;
    }
}
