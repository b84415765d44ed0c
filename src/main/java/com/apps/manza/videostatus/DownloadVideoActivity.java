/*
 * Lists the files in the app's folder on external storage as a two-column grid, or shows a note
 * instead when the folder is missing, cannot be listed or is empty. onCreate collects each file's
 * name and absolute path into two parallel lists and hands both to MyVideoAdapter. A long press
 * puts the chosen path and name into AppUtils' static fields and then starts
 * DownloadVideoPlayActivity.
 */
package com.apps.manza.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.Utils.OnItemLongClickListener;
import com.apps.manza.videostatus.adapter.MyVideoAdapter;

import java.io.File;
import java.util.ArrayList;

public class DownloadVideoActivity extends AppCompatActivity
{
  private TextView noVideosText;
  private File videoDir;
  private File[] videoFiles;
  private MyVideoAdapter adapter;
  private RecyclerView videoRecycler;
  /**
   * Parallel lists: index i of each comes from the same file; both stay null when no files were
   * listed.
   */
  ArrayList<String> fileNames, filePaths;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_download_video);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    setTitle("My Videos");
    this.noVideosText = ((TextView)findViewById(R.id.vid_note_Tv));
    this.videoRecycler = ((RecyclerView)findViewById(R.id.video_list));
    GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
    this.videoRecycler.setLayoutManager(layoutManager);
    // The folder sits directly under the external storage root, named by AppUtils.folderName.
    this.videoDir = new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.folderName);
    if (this.videoDir.isDirectory()) {
      this.videoRecycler.setVisibility(View.VISIBLE);
      this.noVideosText.setVisibility(View.GONE);
      // listFiles returns null when the directory cannot be read, which is handled like an empty
      // folder.
      this.videoFiles = this.videoDir.listFiles();
      if (this.videoFiles != null && this.videoFiles.length != 0)
      {
        this.videoRecycler.setVisibility(View.VISIBLE);
        this.noVideosText.setVisibility(View.GONE);
        fileNames = new ArrayList<>();
        filePaths = new ArrayList<>();
        for (int i = 0; i < this.videoFiles.length; i++)
        {
          fileNames.add(this.videoFiles[i].getName());
          filePaths.add(this.videoFiles[i].getAbsolutePath());
        }
      }
      else
      {
        this.noVideosText.setVisibility(View.VISIBLE);
        this.videoRecycler.setVisibility(View.GONE);
      }
    }
    else {
      this.noVideosText.setVisibility(View.VISIBLE);
      this.videoRecycler.setVisibility(View.GONE);
    }
    // The adapter is built in every case, receiving null lists when the note is shown.
    this.adapter = new MyVideoAdapter(this,fileNames,filePaths, new OnItemLongClickListener() {
      @Override
      public void onItemLongClick(View view, int position) {
        // The selection travels through static fields rather than Intent extras, so it must be set
        // before the activity starts.
        AppUtils.selectedFilePath = filePaths.get(position);
        AppUtils.selectedFileName = fileNames.get(position);
        startActivity(new Intent(DownloadVideoActivity.this,DownloadVideoPlayActivity.class));
      }
    });
    this.videoRecycler.setAdapter(this.adapter);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Redraws from the lists built in onCreate; the folder is not listed again here.
    adapter.notifyDataSetChanged();
  }
}
