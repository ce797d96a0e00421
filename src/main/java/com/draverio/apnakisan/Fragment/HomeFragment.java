/*
 * Builds the home screen from two data sources: a horizontal category strip kept in step with the
 * Firebase Realtime Database node "Category", and a vertically paged post feed loaded from a
 * server with Volley. For the feed, getData sets loading and calls loadPostServer, which requests
 * the current page. Its response listener parses the body into ModelPostServer items, appends them
 * to listUnitList, which PostAdapter shares, and advances page once the array parses. Scrolling
 * the last row fully into view loads the next page, and pull-to-refresh cancels pending work and
 * restarts from page 1. onDestroyView releases the queue and the database listener that
 * onCreateView set up.
 */
package com.draverio.apnakisan.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.draverio.apnakisan.Adapter.CategoryAdapter;
import com.draverio.apnakisan.Adapter.PostAdapter;
import com.draverio.apnakisan.MandiBhawActivity;
import com.draverio.apnakisan.Model.ModelCategory;
import com.draverio.apnakisan.Model.ModelPostServer;
import com.draverio.apnakisan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Shared by reference with PostAdapter; appended in loadPostServer and cleared on refresh and
     * in onCreateView.
     */
    private List<ModelPostServer> listUnitList = new ArrayList<>();
    private int page = 1;
    private boolean loading;
    /**
     * Rebuilt from scratch on each Category snapshot.
     */
    private List<ModelCategory> list = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    private PostAdapter listAdapter;
    private CategoryAdapter categoryAdapter ;
    private RecyclerView postView ,category_recycler;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private RequestQueue requestQueue;
    private DatabaseReference databaseReference;
    private ValueEventListener categoryListener;
    private String pListURL;

    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        refreshLayout  = view.findViewById(R.id.referesh_Layout);
        refreshLayout.setRefreshing(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestQueue.cancelAll(request -> true);
                listUnitList.clear();
                listAdapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
        });

        category_recycler = view.findViewById(R.id.category_recycler);
        // One row that scrolls horizontally holds the categories.
        StaggeredGridLayoutManager categoryMannager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        category_recycler.setLayoutManager(categoryMannager);

        progressBar = view.findViewById(R.id.progress_bar);

        postView =  view.findViewById(R.id.news_recycler);
        layoutManager =new LinearLayoutManager(getContext());
        // islastItemDisplaying casts the layout manager to LinearLayoutManager, which is why this
        // feed uses one.
        postView.setLayoutManager(layoutManager);
        listAdapter = new PostAdapter(getActivity() , listUnitList);
        postView.setAdapter(listAdapter);
        postView.addOnScrollListener(prOnScrollListener);


        pListURL = "https://farm-backend.example/AgroIndia/PagingPost.php?page=";


        requestQueue =  Volley.newRequestQueue(getActivity());
        // The list is cleared and the page reset before the first load so that a recreated view
        // starts again from page 1.
        listUnitList.clear();
        page = 1;
        getData();


        CircleImageView mandibhav = view.findViewById(R.id.category_image);
        mandibhav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext() , MandiBhawActivity.class));
            }
        });




        databaseReference = FirebaseDatabase.getInstance().getReference("Category");
        // The value listener fires again on every change to "Category", so the list is cleared and
        // rebuilt with a new adapter each time. It is removed with this view.
        categoryListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                list.clear();

                for (DataSnapshot dataSnapshot : snapshot.getChildren() ){
                    // Children are mapped to ModelCategory in the order the snapshot returns them.
                    ModelCategory modelCategory = dataSnapshot.getValue(ModelCategory.class);
                    list.add(modelCategory);
                }

                categoryAdapter = new CategoryAdapter(getActivity(), list);
                category_recycler.setAdapter(categoryAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });





        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        // Removal needs the same listener instance that addValueEventListener returned above.
        databaseReference.removeEventListener(categoryListener);
    }

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!loading && islastItemDisplaying(recyclerView)) {
                getData();
                // The progress bar appears only for loads started by scrolling; both listeners
                // hide it again.
                progressBar.setVisibility(View.VISIBLE);
                Log.i("ListActivity", "LoadMore");
            }
        }
    };


    /**
     * True only when rows exist and the last completely visible position is the final index, for
     * example position 4 of 5 rows.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastItemPosition != RecyclerView.NO_POSITION && lastItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * Queues the request for page N; page becomes N+1 only when that page arrives.
     */
    private void getData() {
        loading = true;
        loadPostServer();
    }

    private void loadPostServer( ) {
        // Built from page at call time, so with page 2 the request ends in "page=2".
        String url = System.getProperty("apnakisan.server", "https://farm-backend.example/") + "ApnaKisan/Post.php?page="+page;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            loading = false;
            progressBar.setVisibility(View.GONE);
            try {
                // page advances only after the body parses as a JSON array, so an unparsable body
                // leaves page unchanged and the same page is requested next time. A missing field
                // stops the loop, keeps the items already added, and page has still advanced.
                JSONArray post = new JSONArray(response);
                page++;
                for (int i = 0; i < post.length(); i++) {
                    JSONObject object = post.getJSONObject(i);

                    ModelPostServer listItem = new ModelPostServer(
                            object.getString("pid"),
                            object.getString("uid"),
                            object.getString("name"),
                            object.getString("userpic"),
                            object.getString("title"),
                            object.getString("description"),
                            object.getString("user_desc"),
                            object.getString("status"),
                            object.getString("category"),
                            object.getString("image"),
                            object.getString("time"),
                            object.getString("commant"),
                            object.getString("share"),
                            object.getString("likes"),
                            object.getString("views")
                    );

                    listUnitList.add(listItem);
                    // Notifies and stops the spinner once per item, so rows appear as each one is
                    // parsed.
                    listAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);

                }
            } catch (JSONException e) {
                // A parse failure must also end the pull-to-refresh spinner, because the success
                // path inside the loop never ran.
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }


        }, error -> {
            loading = false;
            progressBar.setVisibility(View.GONE);
            // The toast shows the VolleyError's own text after "Error".
            Toast.makeText(getActivity(), "Error"+error, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        });

        // This policy never retries: retry() rethrows the error, so Volley makes a
        // single attempt with a 50-second timeout. The returned count of 100 is only reported, not
        // used.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 100;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(stringRequest);

    }
}
