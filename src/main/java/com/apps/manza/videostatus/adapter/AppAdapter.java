/*
 * Shows a list of AppInfo rows in a RecyclerView, each with a name and a round logo that Glide
 * loads from the item's logo value. Rows are inflated once per holder and refilled on each bind. A
 * tap on a row's container goes to the supplied OnItemClickListener with that row's position. The
 * adapter keeps the caller's list rather than a copy, so the row count follows that list's current
 * size.
 */
package com.apps.manza.videostatus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.manza.videostatus.R;
import com.apps.manza.videostatus.Utils.CircleImageView;
import com.apps.manza.videostatus.Utils.OnItemClickListener;
import com.apps.manza.videostatus.model.AppInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
    Context context;
    List<AppInfo> apps;
    OnItemClickListener listener;
    final int columnCount;

    public AppAdapter(Context context, int columnCount, List<AppInfo> apps, OnItemClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        this.columnCount = columnCount;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_appdata, viewGroup, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder appHolder, final int position) {
        // The listener gets the position from this bind, and that position is refreshed only when
        // the row is bound again.
        appHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });
        // Any exception while reading the item or filling the views is caught and ignored, and the
        // click handler set above stays in place.
        try {
            AppInfo appInfo = apps.get(position);
            appHolder.name.setSelected(true);
            appHolder.name.setText(appInfo.getApp_name());
            Glide.with(context).load(appInfo.getApp_logo()).into(appHolder.icon);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {

        private CircleImageView icon;
        private TextView name;
        private RelativeLayout container;

        public AppHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            container = itemView.findViewById(R.id.vid_main_rel);
        }
    }
}
