/*
 * Binds a list of AnsModel answers to row_answer rows in a RecyclerView, one row per list entry.
 * onCreateViewHolder inflates a row, and ViewHolder caches its four views. onBindViewHolder fills
 * in the name, the answer text, the profile picture through Picasso, and a relative "time ago"
 * label computed from the model's millisecond timestamp. The adapter holds the caller's list by
 * reference, so getItemCount and each bind see whatever that list holds at the time.
 */
package com.draverio.apnakisan.Adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.apnakisan.Model.AnsModel;
import com.draverio.apnakisan.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AnsAdapter extends RecyclerView.Adapter<AnsAdapter.ViewHolder> {

    /**
     * Position i in the RecyclerView maps directly to list.get(i).
     */
    List<AnsModel> list;
    Context context;

    public AnsAdapter(Context application, List<AnsModel> list1) {
        this.list = list1;
        this.context = application;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_answer, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        AnsModel model = list.get(i);

        viewHolder.name.setText(model.getName());
        viewHolder.answer.setText(model.getAnswer());
        try {
            // Picasso loads asynchronously, so failures on the image URL do not reach this catch;
            // only exceptions thrown while building the request, such as an empty path, do.
            Picasso.get().load(model.getUser_dp()).into(viewHolder.user_pic);
        } catch (Exception e) {
            // Shows the bundled profile icon when the request for the user's picture could not be
            // built.
            Picasso.get().load(R.drawable.ic_profile).into(viewHolder.user_pic);
        }

        // Formats the epoch milliseconds to a minute-precision string and parses it back, so
        // seconds are dropped before the age is measured; a time of 10:15:45 is treated as
        // 10:15:00.
        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        calendar1.setTimeInMillis(Long.parseLong(model.getTime()));
        String time = DateFormat.format("dd/MM/yyyy hh:mm aa", calendar1).toString();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        Date date2 = null;
        try {
            date2 = sdf.parse(time);
            Date date = new Date();


            // A timestamp later than the device clock counts as 0 seconds.
            long diff = Math.max(0, date.getTime() - date2.getTime());
            // All four units come from the same diff, and the if-chain picks the first one under
            // its limit. For example, 5400000 ms is 5400 s, 90 min and 1 h, so the label shows 1
            // hour.
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            long diffDays = TimeUnit.MILLISECONDS.toDays(diff);

            if(diffSeconds < 60){
                viewHolder.time.setText(diffSeconds+" सेकंड पहले");
            }else if (diffMinutes < 60){
                viewHolder.time.setText(diffMinutes+" मिनट पहले");
            }else if (diffHours < 24){
                viewHolder.time.setText(diffHours+" घंटे पहले");
            }else {
                // Ages of 24 hours or more are whole days rounded down, so 47 hours shows as 1
                // day.
                viewHolder.time.setText(diffDays+" दिन पहले");
            }

        } catch (Exception e) {
            // If parsing fails, the time view keeps its old text, which on a recycled row is the
            // previous item's label.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds direct references to the row's views, so binding does not repeat findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, time, answer;
        private CircleImageView user_pic;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_name);
            time = itemView.findViewById(R.id.qustion_time);
            answer = itemView.findViewById(R.id.answer_text);
            user_pic = itemView.findViewById(R.id.userpic);

        }
    }
}
