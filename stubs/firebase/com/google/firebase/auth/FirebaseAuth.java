/*
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: accounts live in this
 * process's memory, one per e-mail, and the newest account is the signed-in user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Set<String> emails = new HashSet<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // The password is never checked here; Firebase Auth refuses passwords under six characters
        // and malformed e-mails.
        if (!emails.add(email)) {
            return new Task<>(null, new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());
        currentUser = user;
        return new Task<>(() -> user, null);
    }
}
