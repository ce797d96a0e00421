/*
 * Shows a question and its answers in one list. The question's extras become an AnsModel at index
 * 0 of the shared list. The Volley callback appends the answers from show_answer.php for the qid
 * extra after it and then notifies the adapter, so the question always stays first. The question's
 * image sits outside the list, in qustion_Image.
 */
package com.draverio.apnakisan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.draverio.apnakisan.Adapter.AnsAdapter;
import com.draverio.apnakisan.Model.AnsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question from the intent's extras, its image unless that is "no", then its answers from the
 * backend. The question takes the first row of the list, in the answers' own style.
 */
public class ShowAnsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ans);
        Intent intent = getIntent();

        ImageView image = findViewById(R.id.qustion_Image);
        // Putting the literal first means a missing extra does not throw here; it falls to the
        // else branch, where any exception from starting the load is caught.
        if ("no".equals(intent.getStringExtra("image"))) {
            image.setVisibility(View.GONE);
        } else {
            try {
                Picasso.get().load(intent.getStringExtra("image")).into(image);
            } catch (Exception e) {

            }
        }

        List<AnsModel> list = new ArrayList<>();
        // The question text fills the answer slot, so the adapter draws it like an answer, with
        // the asker's name, picture and time.
        list.add(new AnsModel(intent.getStringExtra("name"), intent.getStringExtra("qustion"),
                intent.getStringExtra("user_pic"), intent.getStringExtra("time")));
        AnsAdapter adapter = new AnsAdapter(this, list);
        RecyclerView recyclerView = findViewById(R.id.answer_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        String url = System.getProperty("apnakisan.server", "https://farm-backend.example/")
                + "ApnaKisan/show_answer.php?qid=" + intent.getStringExtra("qid");
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject json = response.getJSONObject(i);
                    list.add(new AnsModel(json.getString("name"), json.getString("answer"),
                            json.getString("user_dp"), json.getString("time")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Notifies after the loop even on a parse error, so the answers read before a bad
            // object still appear below the question.
            adapter.notifyDataSetChanged();
        }, error -> Toast.makeText(this, "Error" + error, Toast.LENGTH_SHORT).show()));
    }
}
