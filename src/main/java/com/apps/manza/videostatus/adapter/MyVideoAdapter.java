/*
 * Shows videos saved in the app's folder on external storage as a grid of tiles, each with a
 * title, a ThumbnailLoader thumbnail and two colour bars. titles and paths are parallel lists:
 * index i in both describes the same file, getItemCount uses paths, and a delete removes the same
 * index from both. A tap on a tile is passed to OnItemLongClickListener with the holder's
 * position. The delete icon asks for confirmation, removes the file named by the title and then
 * drops the row.
 */
package com.apps.manza.videostatus.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.manza.videostatus.R;
import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.Utils.OnItemLongClickListener;

import video.thumbnail.loader.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Custom Adapter to load images in Recyclerview
 */
public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyVideoHolder> {

    /**
     * Parallel to paths; each title is also the file name used to build the path on delete.
     */
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> paths = new ArrayList<String>();
    /**
     * Tile colours are taken in turn by position, wrapping after the fifth.
     */
    String[] colors = {"#37b1ff", "#ff1f4f", "#8de120", "#fc9113", "#b70cff"};
    Activity activity;
    private OnItemLongClickListener listener;

    public MyVideoAdapter(Activity activity, ArrayList<String> titles, ArrayList<String> paths,OnItemLongClickListener listener) {
        this.activity = activity;
        this.paths = paths;
        this.titles = titles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.creatiopn2, viewGroup, false);
        MyVideoHolder holder = new MyVideoHolder(view);
        // Set once per holder rather than per bind, so the position is read from the holder at tap
        // time instead of being captured at bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemLongClick(view,holder.getPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyVideoHolder downloadviewholder, final int position) {
        // Tiles are half the screen width and 80% as tall; on a 1080-pixel-wide screen that gives
        // 540 by 432.
        int width = AppUtils.getScreenWidth(activity) / 2;
        int vidHeight = width * 80 / 100;
        downloadviewholder.container.getLayoutParams().width = AppUtils.getScreenWidth(activity) / 2;
        downloadviewholder.container.getLayoutParams().height = vidHeight;
        // Position modulo 5 picks the colour, so position 7 gets index 2, #8de120; both bars share
        // it.
        downloadviewholder.colorBar.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
        downloadviewholder.colorBar1.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
        downloadviewholder.title.setText(titles.get(position));
        new ThumbnailLoader().with(activity).load(paths.get(position))
                .into(downloadviewholder.thumbnail)
                .kind("mini")
                .start();
        downloadviewholder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read when the icon is tapped rather than at bind, so a row that moved after
                // earlier deletes still names the right item.
                final int itemPosition = downloadviewholder.getAdapterPosition();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Delete Video");
                builder.setMessage("Do you want to delete?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            // Built when the Yes handler is created, so the file is fixed from the
                            // title at the moment the dialog is set up.
                            File file = new File(Environment.getExternalStorageDirectory() + File.separator + AppUtils.folderName + File.separator + titles.get(itemPosition));

                            public void onClick(DialogInterface dialog, int which) {
                                // A file that stays on disk keeps its row.
                                if (!file.delete() && file.exists()) {
                                    Toast.makeText(activity, "Delete Failed", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Both lists lose the same index so they stay aligned; this also
                                // runs when delete returned false only because the file was
                                // already gone.
                                paths.remove(itemPosition);
                                titles.remove(itemPosition);
                                notifyItemRemoved(itemPosition);
                                // Rebinds the rows from the removed index on, so their colours and
                                // tap positions match their new positions.
                                notifyItemRangeChanged(itemPosition, paths.size());
                                Toast.makeText(activity, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                            }
                        });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class MyVideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private final ImageView deleteButton;
        public TextView title;
        private final RelativeLayout container;
        private final LinearLayout colorBar, colorBar1;

        public MyVideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.vid_my_video_Iv);
            deleteButton = itemView.findViewById(R.id.delete);
            title = itemView.findViewById(R.id.vid_my_video_Title);
            container = itemView.findViewById(R.id.vid_main_rel);
            colorBar = itemView.findViewById(R.id.liner_color1);
            colorBar1 = itemView.findViewById(R.id.liner_color);

        }
    }
}
