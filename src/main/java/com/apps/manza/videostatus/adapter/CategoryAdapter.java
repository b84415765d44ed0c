/*
 * Renders categories as cards, each with a title and a thumbnail loaded by Glide. Each bind reads
 * the category at the given index, fills the card and wires its tap to the CategoryClickListener.
 * That listener receives the category name rather than a position. The row count is the size of
 * the list passed in, read on every call.
 */
package com.apps.manza.videostatus.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.manza.videostatus.R;
import com.apps.manza.videostatus.Utils.AppUtils.CategoryClickListener;
import com.apps.manza.videostatus.model.Category;
import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    List<Category> categories;
    Activity activity;
    CategoryClickListener listener;

    public CategoryAdapter(List<Category> categories, Activity activity, CategoryClickListener listener) {
        this.categories = categories;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_category, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder categoryHolder, int i) {
        Category category = categories.get(i);
        categoryHolder.title.setText(category.getCategoryName());
        // The click handler keeps this bind's Category, so a tap reports the name of the item that
        // was shown at bind time.
        categoryHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCategorySelected(category.getCategoryName());
            }
        });
        // Glide is given the activity, so the image request is tied to that activity's lifecycle.
        Glide.with(activity).load(category.getCategoryThumb()).into(categoryHolder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView title;
        ImageView thumbnail;

        /**
         * Looks up the card, title and thumbnail views once, so each bind only sets their
         * contents.
         */
        public CategoryHolder(@NonNull View categoryView) {
            super(categoryView);
            card = categoryView.findViewById(R.id.main_lay);
            title = categoryView.findViewById(R.id.txt_cat);
            thumbnail = categoryView.findViewById(R.id.img_catthumb);

        }
    }
}
