/*
 * Lists videos for a full view, each row showing the video's name and a thumbnail fetched by
 * Glide. A tap on the row container goes to VideoClickListener.onFullVideoRequested with the row
 * position. The caller then maps that index back into its own list. The row count follows the size
 * of the list handed to the constructor.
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
import com.apps.manza.videostatus.Utils.AppUtils.VideoClickListener;
import com.apps.manza.videostatus.model.Video;
import com.bumptech.glide.Glide;

import java.util.List;

public class FullVideoAdapter extends RecyclerView.Adapter<FullVideoAdapter.FullVideoHolder> {
    List<Video> videos;
    Activity activity;
    VideoClickListener listener;

    public FullVideoAdapter(List<Video> videos, Activity activity, VideoClickListener listener) {
        this.videos = videos;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FullVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_full_videos, viewGroup, false);
        return new FullVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FullVideoHolder fullVideoHolder, int position) {
        Video video = videos.get(position);
        // The position is the one from this bind, and it is refreshed only when the row is bound
        // again.
        fullVideoHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFullVideoRequested(position);
            }
        });
        // Underscores become spaces for display, so a name such as my_new_status shows as my new
        // status; replaceAll treats the underscore as a plain character here.
        fullVideoHolder.name.setText(video.getVidName().replaceAll("_", " "));
        Glide.with(activity).load(video.getVidThumb()).into(fullVideoHolder.thumbnail);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class FullVideoHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView name;
        ImageView thumbnail;

        /**
         * Finds the three views once per holder; these IDs must exist in item_full_videos, or the
         * fields stay null and binding fails.
         */
        public FullVideoHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main_lay);
            thumbnail = itemView.findViewById(R.id.iarge_thumb);
            name = itemView.findViewById(R.id.txt_name);

        }
    }
}
