/*
 * Lists videos for the home screen, each row showing a display name and a Glide thumbnail. It uses
 * the same view IDs as the full-video rows but inflates the item_home_videos layout. Taps on a
 * row's container report the bound position through VideoSelectionListener.onVideoSelected. The
 * backing list belongs to the caller, and its size sets the row count.
 */
package com.apps.manza.videostatus.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.manza.videostatus.R;
import com.apps.manza.videostatus.Utils.AppUtils.VideoSelectionListener;
import com.apps.manza.videostatus.model.Video;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter<HomeVideoAdapter.HomeVideoHolder> {
    List<Video> videos;
    Activity activity;
    VideoSelectionListener listener;

    public HomeVideoAdapter(List<Video> videos, Activity activity, VideoSelectionListener listener) {
        this.videos = videos;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HomeVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home_videos, viewGroup, false);
        return new HomeVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeVideoHolder homeVideoHolder, int position) {
        Video video = videos.get(position);
        // The click handler captures this bind's position, which is refreshed only when the row is
        // bound again.
        homeVideoHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoSelected(position);
            }
        });
        // Underscores in the stored name are shown as spaces, so my_status appears as my status.
        homeVideoHolder.name.setText(video.getVidName().replaceAll("_", " "));
        // Glide is given the activity, so loading follows that activity's lifecycle.
        Glide.with(activity).load(video.getVidThumb()).into(homeVideoHolder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the caller must notify the adapter after changing the list.
        return videos.size();
    }

    public static class HomeVideoHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView name;
        ImageView thumbnail;

        public HomeVideoHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main_lay);
            thumbnail = itemView.findViewById(R.id.iarge_thumb);
            name = itemView.findViewById(R.id.txt_name);

        }
    }
}
