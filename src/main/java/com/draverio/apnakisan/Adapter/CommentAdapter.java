/*
 * Shows CommentModel entries as row_commant rows with the commenter's name, the comment text, a
 * relative "time ago" label and a profile picture. Each bind turns the model's epoch-millisecond
 * time string into a date at minute precision. It subtracts that date from the current clock and
 * labels the gap in seconds, minutes, hours or days, then loads the image with Picasso. The list
 * is held by reference, so the row count follows the caller's list.
 */
package com.draverio.apnakisan.Adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.apnakisan.CommantActivity;
import com.draverio.apnakisan.Model.CommentModel;
import com.draverio.apnakisan.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {


    List<CommentModel> list;

    public CommentAdapter(CommantActivity commantActivity, List<CommentModel> list1) {
        this.list = list1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_commant, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        CommentModel model = list.get(i);

        viewHolder.name.setText(model.getName());
        viewHolder.commant.setText(model.getCommant());


        // Formatting and parsing back truncates the time to the minute, so the age counts from the
        // start of the comment's minute: a comment made at 10:15:30 and viewed at 10:15:40 shows
        // 40 seconds.
        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        calendar1.setTimeInMillis(Long.parseLong(model.getTime()));
        String time = DateFormat.format("dd/MM/yyyy hh:mm aa", calendar1).toString();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        Date date2 = null;
        try {
            date2 = sdf.parse(time);
            Date date = new Date();


            // A timestamp ahead of the device clock clamps to 0 and shows as 0 seconds.
            long diff = Math.max(0, date.getTime() - date2.getTime());
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            long diffDays = TimeUnit.MILLISECONDS.toDays(diff);

            // The first unit under its limit wins: 59 s shows as seconds, while 3600 s gives 60
            // minutes, which fails the minute check and falls through to 1 hour.
            if(diffSeconds < 60){
                viewHolder.time.setText(diffSeconds+" सेकंड पहले");
            }else if (diffMinutes < 60){
                viewHolder.time.setText(diffMinutes+" मिनट पहले");
            }else if (diffHours < 24){
                viewHolder.time.setText(diffHours+" घंटे पहले");
            }else {
                viewHolder.time.setText(diffDays+" दिन पहले");
            }

        } catch (Exception e) {
            // On a parse failure the time text is not updated, so a recycled row keeps its
            // previous label.
            e.printStackTrace();
        }
        try {
            // The placeholder shows the profile icon while the image downloads; the catch only
            // handles errors raised while the request is built.
            Picasso.get().load(model.getImage()).placeholder(R.drawable.ic_profile).into(viewHolder.userDp);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.ic_profile).into(viewHolder.userDp);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are set once in the constructor and reused on every bind of this holder.
         */
        public TextView name , commant , time;
        public CircleImageView userDp;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_name_commant);
            commant = itemView.findViewById(R.id.user_commant);
            time = itemView.findViewById(R.id.time_commant);
            userDp = itemView.findViewById(R.id.commant_user_pic);
        }
    }
}
