/*
 * Registers a user with Firebase e-mail and password sign-in. The button handler requires name,
 * e-mail and password all to be non-empty, creates the account, then sets its display name. The
 * activity finishes only once that profile update completes, whether or not it succeeded. A failed
 * creation, such as an e-mail already in use, shows an "Error" toast and leaves the screen open.
 */
package com.draverio.apnakisan;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

/** Makes an account from name, e-mail and password, gives it the name, and closes. */
public class SignupActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        EditText name = findViewById(R.id.signup_name);
        EditText email = findViewById(R.id.signup_email);
        EditText password = findViewById(R.id.signup_password);

        findViewById(R.id.signup_btn).setOnClickListener(v -> {
            String userName = name.getText().toString().trim();
            String userEmail = email.getText().toString().trim();
            // The password is not trimmed, so any spaces typed are part of it; only the name and
            // e-mail lose their outer whitespace.
            String userPassword = password.getText().toString();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userEmail) || TextUtils.isEmpty(userPassword)) {
                Toast.makeText(this, "कृपया सभी जानकारी भरें", Toast.LENGTH_SHORT).show();
                return;
            }
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(userEmail, userPassword).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Toast.makeText(this, "Error " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                task.getResult().getUser().updateProfile(new UserProfileChangeRequest.Builder()
                        .setDisplayName(userName).build()).addOnCompleteListener(profile -> finish());
            });
        });
    }
}
