/*
 * Posts a question typed into qustion_box. The send handler trims the text and refuses an empty
 * one with a toast. Otherwise it sends the current Firebase user's uid, name and picture with the
 * text as a Volley form POST to post_qustion.php. A success response finishes the activity, while
 * a failure shows an "Error" toast and keeps the text for another try.
 */
package com.draverio.apnakisan;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

/** The signed-in user writes a question; it is sent to the backend and the screen closes. */
public class QustionPostActvity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qustion_post);
        EditText qustionBox = findViewById(R.id.qustion_box);

        findViewById(R.id.qustion_send).setOnClickListener(v -> {
            String qustion = qustionBox.getText().toString().trim();
            if (TextUtils.isEmpty(qustion)) {
                Toast.makeText(this, "कृपया कुछ लिखे", Toast.LENGTH_SHORT).show();
                return;
            }
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            String url = System.getProperty("apnakisan.server", "https://farm-backend.example/") + "ApnaKisan/post_qustion.php";
            // getParams runs later, when Volley builds the request body, and reads the user and
            // text captured when the button was clicked.
            Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, url, response -> finish(),
                    error -> Toast.makeText(this, "Error" + error, Toast.LENGTH_SHORT).show()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", user.getUid());
                    params.put("name", user.getDisplayName());
                    // String.valueOf turns a user with no photo into the text null rather than
                    // throwing.
                    params.put("user_pic", String.valueOf(user.getPhotoUrl()));
                    params.put("qustion", qustion);
                    return params;
                }
            });
        });
    }
}
