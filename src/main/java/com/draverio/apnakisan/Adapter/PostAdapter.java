/*
 * Feeds the post list. onCreateViewHolder inflates row_post, the ViewHolder caches its six views,
 * and onBindViewHolder copies one ModelPostServer into them, loading both pictures with Picasso.
 * The held activity starts CommantActivity when a row's comment view is tapped, passing the post's
 * pid as the "pid" extra that CommantActivity appends to its request URL. The list is shared with
 * the caller by reference, and getItemCount reads its current size.
 */
package com.draverio.apnakisan.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.apnakisan.CommantActivity;
import com.draverio.apnakisan.Model.ModelPostServer;
import com.draverio.apnakisan.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Binds ModelPostServer rows into row_post items: poster's name and picture, title, description
 * and image. The comment control opens CommantActivity for the row's post.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    List<ModelPostServer> list;
    /**
     * Used only to start CommantActivity from a row; inflation takes its context from the parent
     * view instead.
     */
    FragmentActivity activity;

    public PostAdapter(FragmentActivity activity, List<ModelPostServer> list1) {
        this.activity = activity;
        this.list = list1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_post, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ModelPostServer model = list.get(i);

        viewHolder.name.setText(model.getName());
        viewHolder.title.setText(model.getTitle());
        viewHolder.description.setText(model.getDescription());
        // Each picture loads inside its own try, so a failure with the poster's picture does not
        // keep the post image from loading.
        try {
            Picasso.get().load(model.getUserpic()).into(viewHolder.userPic);
        } catch (Exception e) {

        }
        try {
            Picasso.get().load(model.getImage()).into(viewHolder.image);
        } catch (Exception e) {

        }
        // The lambda captures this bind's model, so when a recycled view is bound again it gets a
        // new listener and opens the comments of its new post, not the old one.
        viewHolder.commant.setOnClickListener(v ->
                activity.startActivity(new Intent(activity, CommantActivity.class).putExtra("pid", model.getPid())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name, title, description, commant;
        private CircleImageView userPic;
        private ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.post_user_name);
            title = itemView.findViewById(R.id.post_title);
            description = itemView.findViewById(R.id.post_description);
            commant = itemView.findViewById(R.id.post_commant);
            userPic = itemView.findViewById(R.id.post_user_pic);
            image = itemView.findViewById(R.id.post_image);
        }
    }
}
