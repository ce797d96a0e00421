/* Stand-in for Firebase Auth's user (see FirebaseAuth): a uid and a display name, no photo. */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private String displayName;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // A request built without a name clears it here; in Firebase an unset name leaves the old
        // one.
        displayName = request.getDisplayName();
        return new Task<>(null, null);
    }
}
