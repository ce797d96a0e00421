/*
 * Shows one post's comments in a RecyclerView built in code, with no layout file. onCreate wires
 * an empty list to a CommentAdapter, then requests commant.php for the intent's pid through
 * Volley. The response callback, which Volley runs on the main thread, appends one CommentModel
 * per JSON object to that same list and notifies the adapter. A failed request shows a toast
 * starting with "Error".
 */
package com.draverio.apnakisan;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.draverio.apnakisan.Adapter.CommentAdapter;
import com.draverio.apnakisan.Model.CommentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The comments of the post whose pid the intent carries. */
public class CommantActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CommentModel> list = new ArrayList<>();
        CommentAdapter adapter = new CommentAdapter(this, list);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        // The base address comes from the apnakisan.server system property when it is set, which
        // the tests use to reach an unreachable port; a missing pid extra is appended as the text
        // null.
        String url = System.getProperty("apnakisan.server", "https://farm-backend.example/")
                + "ApnaKisan/commant.php?pid=" + getIntent().getStringExtra("pid");
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject json = response.getJSONObject(i);
                    list.add(new CommentModel(json.getString("name"), json.getString("commant"),
                            json.getString("image"), json.getString("time")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so comments parsed before a bad object still show;
            // an empty array leaves the screen empty.
            adapter.notifyDataSetChanged();
        }, error -> Toast.makeText(this, "Error" + error, Toast.LENGTH_SHORT).show()));
    }
}
