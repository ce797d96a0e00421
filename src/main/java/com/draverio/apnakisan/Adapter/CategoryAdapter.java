/*
 * Feeds a RecyclerView from a list of categories. onCreateViewHolder inflates row_category, the
 * ViewHolder looks up the name text and round picture once per row view, and onBindViewHolder
 * fills them from the item at the bound position. getItemCount reads the list's size on each call,
 * so the caller can add to the list it passed in and then notify the adapter.
 */
package com.draverio.apnakisan.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.apnakisan.Model.ModelCategory;
import com.draverio.apnakisan.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/** Binds ModelCategory rows into row_category items: a round picture over the category's name. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Held as given and not copied here, so rows the owner adds show up once it calls a notify
     * method.
     */
    List<ModelCategory> list;

    public CategoryAdapter(FragmentActivity activity, List<ModelCategory> list1) {
        this.list = list1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ModelCategory model = list.get(i);
        viewHolder.name.setText(model.getName());
        try {
            // Picasso loads in the background; an exception thrown while starting the load leaves
            // the row showing its name with no picture.
            Picasso.get().load(model.getImage()).into(viewHolder.image);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private CircleImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_name);
            image = itemView.findViewById(R.id.category_pic);
        }
    }
}
