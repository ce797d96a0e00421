/*
 * Shows a paged feed of questions fetched from a server as JSON arrays, and lets a user post an
 * answer under a question or open its detail screen. onCreateView builds the views and the request
 * queue, then calls getData for the first page. getData is called again when the last row is fully
 * visible or on pull-to-refresh. The response listener increments page and passes the array to
 * parseData. parseData appends QustionModel items to listUnitList, the same list the inner
 * QustionAdapter reads, so one notify shows them. The loading flag is set in getData and cleared
 * in either listener, and it stops the scroll listener from queuing a second page while one is
 * pending.
 */
package com.draverio.apnakisan.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.draverio.apnakisan.Model.QustionModel;
import com.draverio.apnakisan.QustionPostActvity;
import com.draverio.apnakisan.R;
import com.draverio.apnakisan.ShowAnsActivity;
import com.draverio.apnakisan.SignupActivity;
import com.draverio.apnakisan.Task.UploadAnswertask;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllQustionFragment extends Fragment {
    /**
     * Backing list shared by reference with QustionAdapter: parseData appends here and onRefresh
     * clears it, and the adapter sees both changes after notifyDataSetChanged.
     */
    private List<QustionModel> listUnitList = new ArrayList<>();
    /**
     * Holds the number of the next page to request. It is incremented when a page arrives.
     */
    private int page = 1;
    /**
     * True from getData until the response or error listener runs; onScrolled requests no page
     * while it is set.
     */
    private boolean loading;

    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * These fields are filled only when a user is signed in at view creation.
     */
    String uid, name, dp , answer;

    private LinearLayoutManager layoutManager;
    private QustionAdapter listAdapter;
    private RecyclerView qustionView;
    SwipeRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    /**
     * Ends with "page=" so that getDataFromServer only appends the page number; assigned in
     * onCreateView before the first request.
     */
    private String pListURL;

    private TextView qustin_post_btn;
    /**
     * Overwritten on every bind with the row being bound, so between binds they hold only the most
     * recently bound row's values.
     */
    String pId ,image;
    public AllQustionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_qustion, container, false);

        // Read once here, whereas the click handlers call getCurrentUser() again when clicked, so
        // a sign-in made after this point is still seen there.
        FirebaseUser user =firebaseAuth.getCurrentUser();
        if (user != null) {
            uid = user.getUid();
            name = user.getDisplayName();
            dp = String.valueOf(user.getPhotoUrl());
        }

        refreshLayout  = view.findViewById(R.id.referesh_Layout);
        // The spinner starts on for the first load and stops when its answer or error arrives.
        refreshLayout.setRefreshing(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending requests are cancelled before the list is cleared, so a late page from
                // before the refresh is not appended to the new list; page goes back to 1 so
                // getData starts over.
                requestQueue.cancelAll(request -> true);
                listUnitList.clear();
                listAdapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
        });

        qustin_post_btn =view.findViewById(R.id.quation_post_btn);
        qustin_post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users are sent to the sign-up screen instead of the question form.
                if (firebaseAuth.getCurrentUser() != null) {
                    startActivity(new Intent(getActivity(), QustionPostActvity.class));
                }else {
                    startActivity(new Intent(getActivity(), SignupActivity.class));
                }
            }
        });

        qustionView =  view.findViewById(R.id.qustion_recycler);
        layoutManager =new LinearLayoutManager(getContext());
        qustionView.setLayoutManager(layoutManager);
        listAdapter = new  QustionAdapter(getActivity() , listUnitList);
        qustionView.setAdapter(listAdapter);
        // Scrolling the last row fully into view triggers the next page, unless one is in flight.
        qustionView.addOnScrollListener(prOnScrollListener);

        // The base comes from the system property "apnakisan.server" when it is set, otherwise
        // from the fixed default; the page number is appended per request.
        pListURL = System.getProperty("apnakisan.server", "https://farm-backend.example/") + "ApnaKisan/all_qustion.php?page=";

        // Must exist before getData below, which adds to it; onRefresh and onDestroyView also use
        // this same queue.
        requestQueue =  Volley.newRequestQueue(getActivity());
        getData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled Volley requests deliver no callbacks, so no listener touches this view's
        // widgets after it is destroyed; stop then halts the queue's dispatchers.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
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
                Log.i("ListActivity", "LoadMore");
            }
        }
    };


    /**
     * Requires a LinearLayoutManager, as set in onCreateView. With 10 rows it returns true only
     * when position 9 is completely visible; an empty adapter or NO_POSITION (-1) gives false.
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
     * The page is incremented when it arrives, so a failed page is asked for again next time.
     */
    private void getData() {
        loading = true;
        requestQueue.add(getDataFromServer());
    }

    private JsonArrayRequest getDataFromServer() {
        // The URL is built from page at creation time; for example, with page 3 it asks for
        // pListURL followed by "3".
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(pListURL + String.valueOf(page), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loading = false;
                // Incremented before parseData runs, so the next scroll asks for the following
                // page even while rows are still being added.
                page++;
                refreshLayout.setRefreshing(false);
                parseData(response);
                // Logs the next page's URL, because page was already incremented above.
                Log.i("Response get ", pListURL + String.valueOf(page));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error types are tested most specific first. A page past the end answers with an
                // empty body, which fails to parse: that reports the end of the list.
                loading = false;
                refreshLayout.setRefreshing(false);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "Network out", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "server error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "network error", Toast.LENGTH_SHORT).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "No More Result Available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // 10-second timeout, zero retries and backoff multiplier 1, so each page gets exactly one
        // attempt.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,1.0f));
        return jsonArrayRequest;
    }


    /**
     * Each array element becomes one QustionModel. If a field is missing, the JSONException is
     * caught and the item is still added with only the fields read before the failure.
     */
    private void parseData(JSONArray array) {
        Log.i("Response: ", String.valueOf(array));


        for (int i = 0; i < array.length(); i++) {

            QustionModel listItem = new QustionModel();
            JSONObject json = null;

            try {
                json = array.getJSONObject(i);

                Log.i("Response: ", String.valueOf(json));

                listItem.setQid(json.getString("qid"));
                listItem.setUid(json.getString("uid"));
                listItem.setName(json.getString("name"));
                listItem.setTime(json.getString("time"));
                listItem.setQustion(json.getString("qustion"));
                listItem.setImage(json.getString("image"));
                listItem.setUser_pic(json.getString("user_pic"));

                refreshLayout.setRefreshing(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listUnitList.add(listItem);
        }
        // A single notify after the loop covers the whole page.
        listAdapter.notifyDataSetChanged();
    }

    public class QustionAdapter extends RecyclerView.Adapter<QustionAdapter.ViewHolder> {

        List<QustionModel> list;

        public QustionAdapter(FragmentActivity activity, List<QustionModel> listUnitList) {
            this.list =listUnitList;
        }

        @NonNull
        @Override
        public QustionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_qustion, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QustionAdapter.ViewHolder holder, int position) {

            // Binding reads only from the model at this position; the click handlers below capture
            // this model, so each recycled holder gets listeners for its current row.
            QustionModel qustionModel = list.get(position);

            holder.user_name.setText(qustionModel.getName());
            holder.qustion_text.setText(qustionModel.getQustion());

            pId = qustionModel.getQid();
            image = qustionModel.getImage();

            try {
                // Picasso throws here for an empty path; the row then shows no image.
                Picasso.get().load(qustionModel.getImage()).into(holder.image);
            }catch (Exception e){
                Picasso.get().load((String) null).into(holder.image);
            }
            // Decides visibility from the image value just bound, after Picasso has been given the
            // same path.
            cheakImage(holder ,pId , image );


            try {
                Picasso.get().load(qustionModel.getUser_pic()).into(holder.user_pic);
            }catch (Exception e){
                // Falls back to the bundled profile drawable when loading the user picture throws.
                Picasso.get().load(R.drawable.ic_profile).into(holder.user_pic);
            }

            // The time string is read as epoch milliseconds and formatted to minute precision.
            // Parsing it back below drops the seconds: a post at 10:15:40 is measured from
            // 10:15:00.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(Long.parseLong(qustionModel.getTime()));
            String time = DateFormat.format("dd/MM/yyyy hh:mm aa", calendar).toString();

            try
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");

                Date date1 = simpleDateFormat.parse(time);
                Date date2 = new Date();

                // A time in the future counts as 0 seconds. Each unit is truncated, so for example
                // 90 minutes shows as 1 hour.
                long different = Math.max(0, date2.getTime() - date1.getTime());

                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(different);
                long elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(different);
                long elapsedHours = TimeUnit.MILLISECONDS.toHours(different);
                long elapsedDays = TimeUnit.MILLISECONDS.toDays(different);

                // Picks the largest unit that stays under its limit: under 60 seconds, under 60
                // minutes, under 24 hours, otherwise days. For example, 26 hours shows as 1 day.
                if (elapsedSeconds < 60) {
                    holder.time.setText(elapsedSeconds + " सेकंड पहले");
                } else if (elapsedMinutes < 60) {
                    holder.time.setText(elapsedMinutes + " मिनट पहले");
                } else if (elapsedHours < 24) {
                    holder.time.setText(elapsedHours + " घंटे पहले");
                } else {
                    holder.time.setText(elapsedDays + " दिन पहले");
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            // An answer that is blank after trimming only shows a toast. Otherwise a signed-in
            // user's answer is sent by UploadAnswertask with question id, user id, display name,
            // photo URL string and answer in that order, and the box is cleared; a signed-out user
            // goes to sign-up.
            holder.send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the fragment field, so it holds the last answer sent from any row.
                    answer = holder.qustion_et.getText().toString().trim();
                    if (TextUtils.isEmpty(answer)) {
                        Toast.makeText(getContext(), "कृपया कुछ लिखे", Toast.LENGTH_SHORT).show();
                    } else {
                        FirebaseUser user = firebaseAuth.getCurrentUser();
                        if (user != null) {
                            String qustionId = qustionModel.getQid();
                            new UploadAnswertask(getActivity()).execute(qustionId, user.getUid(), user.getDisplayName(), String.valueOf(user.getPhotoUrl()), answer);
                            holder.qustion_et.setText("");
                        }
                        else {
                            startActivity(new Intent(getActivity(), SignupActivity.class));
                        }
                    }

                }
            });
            // Tapping the question text or the image opens ShowAnsActivity with all seven model
            // fields as extras, keyed by the same names as the JSON fields.
            holder.qustion_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowAnsActivity.class);
                    intent.putExtra("qid", qustionModel.getQid());
                    intent.putExtra("uid", qustionModel.getUid());
                    intent.putExtra("name", qustionModel.getName());
                    intent.putExtra("time", qustionModel.getTime());
                    intent.putExtra("qustion", qustionModel.getQustion());
                    intent.putExtra("image", qustionModel.getImage());
                    intent.putExtra("user_pic", qustionModel.getUser_pic());
                    getActivity().startActivity(intent);
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowAnsActivity.class);
                    intent.putExtra("qid", qustionModel.getQid());
                    intent.putExtra("uid", qustionModel.getUid());
                    intent.putExtra("name", qustionModel.getName());
                    intent.putExtra("time", qustionModel.getTime());
                    intent.putExtra("qustion", qustionModel.getQustion());
                    intent.putExtra("image", qustionModel.getImage());
                    intent.putExtra("user_pic", qustionModel.getUser_pic());
                    getActivity().startActivity(intent);
                }
            });

        }

        /**
         * The image view is hidden (GONE) only when the value is exactly "no". Both branches set
         * visibility, because a recycled holder keeps the previous row's setting.
         */
        private void cheakImage(ViewHolder holder, String pId, String image) {
            String se = "no";
            if (!image.equals(se)) {
                holder.image.setVisibility(View.VISIBLE);
            }
            else {
                holder.image.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's views once per inflated row, so binding reuses them without further
         * searches.
         */
        public class  ViewHolder extends RecyclerView.ViewHolder{

            private TextView qustion_text ,user_name , time;
            private ImageView user_pic , image ;
            private ImageButton send_btn;
            private EditText qustion_et;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                qustion_text = itemView.findViewById(R.id.qustion_text);
                user_name = itemView.findViewById(R.id.user_name);
                time = itemView.findViewById(R.id.qustion_time);
                user_pic = itemView.findViewById(R.id.userpic);
                image = itemView.findViewById(R.id.qustion_Image);
                send_btn = itemView.findViewById(R.id.qustion_sendBtn);
                qustion_et = itemView.findViewById(R.id.qustion_commant_box);
            }
        }
    }
}
