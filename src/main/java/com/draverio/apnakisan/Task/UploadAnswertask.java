/*
 * The form body is built on the background thread, written to an HttpURLConnection for
 * upload_answer.php, and the outcome is returned as a boolean. onPostExecute, which runs on the
 * main thread, shows the first toast text on true and the second on false.
 */
package com.draverio.apnakisan.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends an answer off the main thread. execute takes qid, uid, name, user_dp and answer, in that
 * order, and posts them as a form to upload_answer.php; a toast tells how it went.
 */
public class UploadAnswertask extends AsyncTask<String, Void, Boolean> {
    private static final String[] FIELDS = {"qid", "uid", "name", "user_dp", "answer"};
    private final Activity activity;

    public UploadAnswertask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < FIELDS.length; i++) {
                // Values pair with FIELDS by index and are URL-encoded as UTF-8; a null value is
                // sent as the text null. With fewer than five values the index throws and the
                // catch returns false. For qid 7 and answer "a b" the body begins qid=7 and ends
                // answer=a+b.
                form.append(i == 0 ? "" : "&").append(FIELDS[i]).append('=').append(URLEncoder.encode(String.valueOf(values[i]), "UTF-8"));
            }
            URL url = new URL(System.getProperty("apnakisan.server", "https://farm-backend.example/") + "ApnaKisan/upload_answer.php");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Only status 200 counts as sent; any other code returns false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        Toast.makeText(activity, sent ? "जवाब भेज दिया गया" : "जवाब नहीं भेजा जा सका", Toast.LENGTH_SHORT).show();
    }
}
