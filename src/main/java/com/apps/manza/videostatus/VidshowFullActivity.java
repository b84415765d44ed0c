/*
 * Shows one video in a player and offers download and sharing through a floating button menu; the
 * video's details arrive as Intent extras. onCreate reads the extras and binds the buttons, then
 * calls setupViews, which fixes the local file, the share Uri and the button handlers. Each share
 * button checks whether the file already exists on external storage; if not, it records its target
 * in shareTarget and starts a DownloadTask. When that download completes, its completion handler
 * reads shareTarget and runs the matching share. Playback starts on its own once the player
 * reports it is prepared.
 */
package com.apps.manza.videostatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.Utils.StorageChecker;
import com.apps.manza.videostatus.VidUtl.AdHelper;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;


public class VidshowFullActivity extends AppCompatActivity implements OnPreparedListener {

    private VideoView videoView;
    /**
     * These are filled from Intent extras in onCreate; link is the stream URL and name forms the
     * saved file name.
     */
    String category, thumbnail, link, duration, name, views, likes;
    private File downloadFile;
    private String videoUrl;
    /**
     * This stays null when external storage is not mounted, because setupViews assigns it only
     * after the mount check.
     */
    private File videoFolder=null;
    FloatingActionButton downloadButton, whatsappButton, instagramButton, facebookButton, shareButton;
    FloatingActionMenu fabMenu;
    /**
     * Names the share to run after a download finishes; null means a plain download. Each button
     * sets it before it may start a download.
     */
    private String shareTarget;
    /**
     * Its existence is what every button checks to decide between acting at once and downloading
     * first.
     */
    private File videoFile;
    private Uri shareUri;

    private void setupViews() {
        // Playback begins in onPrepared once the player has loaded this link.
        videoView.setVideoURI(Uri.parse(link));
        videoUrl = link;
        // This is the same path downloadVideo writes to, folder plus name plus .mp4, so the file
        // existing here is taken as a finished download.
        videoFile=new File(Environment.getExternalStorageDirectory()+"/"+ AppUtils.folderName+"/"+name+".mp4");
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M)
            shareUri= FileProvider.getUriForFile(this,getPackageName()+".provider",videoFile);
        else
            shareUri=Uri.fromFile(videoFile);
        downloadFile=new File(videoFolder,name);

        StorageChecker storageChecker=new StorageChecker();
        // Without mounted storage only a toast is shown; the buttons below are still wired.
        if(storageChecker.isExternalStorageMounted()){
            videoFolder= new File(Environment.getExternalStorageDirectory() +"/"+AppUtils.folderName);

        } else {
            Toast.makeText(VidshowFullActivity.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
        }
        // mkdir creates only the last directory; the external storage root above it already
        // exists.
        if(videoFolder!=null && !videoFolder.exists())
            videoFolder.mkdir();

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is recorded before the existence check so that onDownloadFinished can
                // run the WhatsApp share once the file is saved.
                shareTarget="whats";
                if(videoFile.exists())
                    shareToWhatsApp();
                else
                    new DownloadTask().execute(videoUrl);

            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTarget="facebook";
                if(videoFile.exists())
                    shareToFacebook();
                else
                    new DownloadTask().execute(videoUrl);

            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTarget="insta";
                if(videoFile.exists())
                    shareToInstagram();
                else
                    new DownloadTask().execute(videoUrl);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTarget="share";
                if(videoFile.exists())
                    shareToAny();
                else
                    new DownloadTask().execute(videoUrl);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the target makes a finished download end with only the success toast,
                // instead of repeating an earlier share.
                shareTarget = null;
                if (videoFile.exists()){
                    Toast.makeText(VidshowFullActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                }
                else {
                    new DownloadTask().execute(videoUrl);
                }
            }
        });
    }
    /**
     * The send is restricted to the WhatsApp package and shown through a chooser.
     */
    private void shareToWhatsApp(){
        Intent shareWhats=new Intent();
        shareWhats.setAction(Intent.ACTION_SEND);
        shareWhats.putExtra(Intent.EXTRA_STREAM,shareUri);
        shareWhats.setType("video/*");
        shareWhats.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(shareWhats,"send"));
    }
    private void shareToFacebook(){
        Intent shareFacebook=new Intent();
        shareFacebook.setAction(Intent.ACTION_SEND);
        shareFacebook.setType("video/*");
        shareFacebook.putExtra(Intent.EXTRA_STREAM,shareUri);
        shareFacebook.setPackage("com.facebook.katana");
        startActivity(Intent.createChooser(shareFacebook,"send"));
    }
    private void shareToInstagram(){
        Intent shareInsta=new Intent();
        shareInsta.setAction(Intent.ACTION_SEND);
        shareInsta.putExtra(Intent.EXTRA_STREAM,shareUri);
        shareInsta.setType("video/*");
        shareInsta.setPackage("com.instagram.android");
        // Unlike the other shares, this intent is launched directly rather than through a chooser.
        startActivity(shareInsta);
    }
    private void shareToAny(){
        Intent shareAny=new Intent();
        shareAny.setAction(Intent.ACTION_SEND);
        shareAny.putExtra(Intent.EXTRA_STREAM,shareUri);
        shareAny.setType("video/*");
        // Lets the chosen app read the FileProvider content Uri.
        shareAny.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareAny,"send"));
    }
    @Override
    public void onPrepared() {
        // The player calls this once the stream set in setupViews is ready, so playback begins
        // without a tap.
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdHelper.handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_full_vidshow);

        videoView= (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(this);


        // getStringExtra returns null for an absent key, so any missing extra stays null.
        try {
            category = getIntent().getStringExtra("passVidCat");
            thumbnail = getIntent().getStringExtra("passVidThumb");
            link = getIntent().getStringExtra("passVidLink");
            duration = getIntent().getStringExtra("passVidTime");
            name = getIntent().getStringExtra("passVidName");
            views = getIntent().getStringExtra("passVidView");
            likes = getIntent().getStringExtra("passVidLike");
        }catch (Exception e){
            e.printStackTrace();
        }

        downloadButton = (FloatingActionButton) findViewById(R.id.fab_download);
        whatsappButton = (FloatingActionButton) findViewById(R.id.fab_whatsapp);
        instagramButton = (FloatingActionButton) findViewById(R.id.fab_insta);
        facebookButton = (FloatingActionButton) findViewById(R.id.fab_facebook);
        shareButton = (FloatingActionButton) findViewById(R.id.fab_share);
        fabMenu = (FloatingActionMenu) findViewById(R.id.menu_yellow);

        // This must follow the findViewById calls, since setupViews attaches listeners to these
        // buttons.
        setupViews();
    }
    /**
     * Downloads the video into videoFolder as "<name>.mp4" behind a progress dialog. Afterwards it
     * runs the share recorded in shareTarget, or reports a failed download.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Created on the UI thread in onPreExecute and dismissed in onDownloadFinished.
         */
        ProgressDialog progressDialog;

        /**
         * Returns null once the file is complete, else the error, which onDownloadFinished
         * reports.
         */
        protected String downloadVideo(String... videoUrl) {

            try {
                URL url = new URL(videoUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The total byte count, used as the denominator of the progress percentage.
                int fileLength = connection.getContentLength();

                downloadFile = new File(videoFolder,name+".mp4");
                // Names that resolve outside videoFolder are rejected before any file is created.
                if (!isInsideFolder(videoFolder, downloadFile))
                    return "Invalid file name: " + name;
                if (!downloadFile.exists())
                    downloadFile.createNewFile();

                // The body comes from a second request through openStream; the connection above
                // supplies only the length. try-with-resources closes both streams even when a
                // read or write fails.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(downloadFile)) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 cannot overflow for large files. For
                        // example, 512000 of 2048000 bytes reports 25.
                        publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                } catch (IOException e) {
                    // A partial file would pass as downloaded, so it is removed.
                    downloadFile.delete();
                    throw e;
                }
                // Adds the new file to the media store so that gallery apps list it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(VidshowFullActivity.this,
                        new String[]{downloadFile.getPath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            } catch (Exception e) {
                // Any exception comes back as its text rather than propagating, so onPostExecute
                // always runs.
                return e.toString();
            }
            return null;
        }

        /**
         * Compares canonical paths, so "..", "." and symbolic links are resolved first. For a
         * folder /a/b, the name "c" gives /a/b/c.mp4 and passes, while "../c" gives /a/c.mp4 and
         * fails.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            // A null folder falls back to the working directory.
            File base = folder != null ? folder : new File("").getAbsoluteFile();
            // The trailing separator stops a sibling such as /a/bc from matching the folder /a/b.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        }

        protected void onDownloadFinished(String error) {

            // Runs on the UI thread; the dialog is dismissed on both success and failure.
            progressDialog.dismiss();
            if (error != null) {
                Toast.makeText(VidshowFullActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // == compares references here. It matches because shareTarget only ever holds the
            // literals assigned in the click handlers, which Java interns, so any new target must
            // be set from a literal as well.
            if(shareTarget=="share")
                shareToAny();
            else if (shareTarget=="facebook")
                shareToFacebook();
            else if(shareTarget=="whats")
                shareToWhatsApp();
            else if (shareTarget=="insta")
                shareToInstagram();
            // Shown after any share intent has started, or on its own for a plain download.
            Toast.makeText(VidshowFullActivity.this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
        }

        protected void updateProgress(Integer... progress) {
            // Receives the percentage that downloadVideo publishes, delivered on the UI thread.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... videoUrl) {
            // Runs on a worker thread; the returned error, or null, goes to onPostExecute.
            return downloadVideo(videoUrl);
        }

        @Override
        protected void onPostExecute(String error) {
            onDownloadFinished(error);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VidshowFullActivity.this);
            progressDialog.setMessage("Downloading file..");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the dialog while the download runs.
            progressDialog.setCancelable(false);
            // The horizontal style with indeterminate off shows the 0 to 100 percentage, matching
            // the dialog's default maximum of 100.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }
    }
}
