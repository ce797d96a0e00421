/*
 * Lists mandi rates as plain strings in a ListView made in code. onCreate fetches mandi_bhav.php
 * with Volley and adds one line per JSON object to the ArrayAdapter; a failed request shows a
 * toast starting with "Error".
 */
package com.draverio.apnakisan;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/** The day's mandi rates from the backend, a row each: crop, mandi and price. */
public class MandiBhawActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);

        String url = System.getProperty("apnakisan.server", "https://farm-backend.example/") + "ApnaKisan/mandi_bhav.php";
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject rate = response.getJSONObject(i);
                    // ArrayAdapter.add notifies the ListView itself, so no separate notify call
                    // follows. For crop A, mandi B and price 2450 the row reads "A — B — ₹2450"; a
                    // parse error keeps the rows added before it.
                    adapter.add(rate.getString("crop") + " — " + rate.getString("mandi") + " — ₹" + rate.getString("price"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(this, "Error" + error, Toast.LENGTH_SHORT).show()));
    }
}
