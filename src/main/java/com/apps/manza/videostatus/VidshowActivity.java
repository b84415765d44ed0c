/*
 * Plays one video with its name, view count and share and download buttons, and lists more videos
 * of the same category below it, fetched page by page over HTTP. onCreate reads the current video
 * from the intent, wires the views, calls bindVideo to start playback and hook the buttons, then
 * loadVideos fetches the first page. Scrolling on raises page and calls loadNextPage, and both
 * fetches append to videoList and the adapter. Tapping an item overwrites the current-video fields
 * and calls bindVideo again, so the player, file paths and buttons follow whichever video was
 * bound last. A share button uses the saved file if it exists, otherwise DownloadTask fetches it
 * and then shares to the target stored in shareTarget.
 */
package com.apps.manza.videostatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.Utils.CustomTextReguler;
import com.apps.manza.videostatus.Utils.EndlessScrollListener;
import com.apps.manza.videostatus.Utils.RetryListener;
import com.apps.manza.videostatus.Utils.StorageChecker;
import com.apps.manza.videostatus.VidUtl.AdHelper;
import com.apps.manza.videostatus.VidUtl.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import com.apps.manza.videostatus.adapter.VideoShowListAdapter;
import com.apps.manza.videostatus.model.Video;
import com.apps.manza.videostatus.model.VideoListResponse;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.net.SocketTimeoutException;

/**
 * The activity is passed to the adapter as its item click and retry callback and as the native ad
 * listener, whose two ad callbacks do nothing here.
 */
public class VidshowActivity extends AppCompatActivity implements AppUtils.ItemClickListener,RetryListener, NativeAdsManager.Listener {

    /**
     * Fields of the video now bound. onItemClick overwrites them, bindVideo and DownloadTask read
     * them, and both fetches send category, so they must be set before bindVideo or a fetch runs.
     */
    String category,thumb,link,duration,videoName,views,likes;
    /**
     * Hidden in onCreate; download progress is shown in DownloadTask's dialog instead.
     */
    NumberProgressBar downloadProgress;

    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Downloads a URL into directory as videoName + ".mp4" with a blocking progress dialog. The
     * outer fields are read when the task runs, not when it is created. The result is null once the
     * file is complete, else the error.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Created in onPreExecute, which AsyncTask runs before any progress update or
         * onPostExecute, so the later callbacks can use it.
         */
        ProgressDialog progressDialog;

        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                // This connection is used only for the content length; url.openStream below opens
                // a separate stream for the bytes.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int fileLength = connection.getContentLength();
                // download the file
                downloadFile = new File(directory,  videoName+".mp4");
                // videoName comes from the intent or the server list, so a name holding ".." or
                // separators could resolve outside the app folder. The IOException is caught
                // below, so the task writes nothing and reports the failure.
                if (!isInsideDirectory(directory, downloadFile)) {
                    throw new IOException("Invalid file name: " + videoName);
                }
                // An existing file of the same name is kept here, and the FileOutputStream below
                // truncates it before writing.
                if(!downloadFile.exists()){
                    downloadFile.createNewFile();
                }
                try (InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                     OutputStream output = new FileOutputStream(downloadFile)) {
                    // Copies in 1 KB chunks and reports progress as total * 100 / fileLength, e.g.
                    // 512000 of 1024000 bytes gives 50. total is a long, so the product stays
                    // exact for files larger than 2 GB / 100.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    // Writes out anything still buffered before the try-with-resources closes both
                    // streams.
                    output.flush();
                } catch (IOException e) {
                    // A partial file would pass as downloaded, so it is removed.
                    downloadFile.delete();
                    throw e;
                }

                // Registers the finished file with the media scanner so other apps can list it;
                // the completion callback does nothing.
                MediaScannerConnection.scanFile(VidshowActivity.this,
                        new String[]{downloadFile.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                // Any exception, including the name check, a null directory or the rethrown copy
                // error, becomes the string passed to onPostExecute; null is returned only after
                // the copy and scan request finish.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onDownloaded dismisses it,
            // whether the task succeeds or fails.
            progressDialog = new ProgressDialog(VidshowActivity.this);
            progressDialog.setMessage("Downloading file..");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        protected void onProgressUpdate(Integer... progress) {
            // Receives the 0 to 100 values published by doInBackground on the UI thread.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String error) {
            // Runs on the UI thread, so onDownloaded may touch views and start activities.
            onDownloaded(error);
        }

        /**
         * Dismisses the dialog. A failed download is reported and shares nothing; otherwise this
         * shares to whichever target the button that started this task stored in shareTarget.
         */
        protected void onDownloaded(String error) {
            // Dismissed first so both the failure and the success path clear it.
            progressDialog.dismiss();
            if (error != null) {
                Toast.makeText(VidshowActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            // The share methods send videoUri, which bindVideo built from the same folder and name
            // as the file just written. The download button sets shareTarget to null, which
            // matches no branch, so that path only shows the toast.
            if(shareTarget == "share"){
                shareMore();
            }else if(shareTarget == "facebook"){
                shareToFacebook();
            }else if(shareTarget == "whats"){
                shareToWhatsApp();
            }else if(shareTarget == "insta"){
                shareToInstagram();
            }
            // Shown after the share activity has been started as well.
            Toast.makeText(VidshowActivity.this,"Downloaded Successfully",Toast.LENGTH_SHORT).show();
        }
    }

    public void onBackPressed(){
        super.onBackPressed();
        AdHelper.handleBackPress();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling folder with a longer name from matching, e.g. base "/sd/App" rejects
     * "/sd/AppX/a.mp4". A null base throws NullPointerException, which doInBackground reports as a
     * failed download.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Sets or clears only the given bits in the window's flags and leaves the others alone, e.g.
     * on=false with FLAG_TRANSLUCENT_STATUS removes just that bit.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat only, the status bar is made translucent through the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(VidshowActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        // Lets the layout draw behind the status bar on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        //make fully Android Transparent Status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the translucent flag is cleared and the status bar is coloured
            // transparent instead.
            setWindowFlag(VidshowActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.layout_vidshow);
        // Holds "appLink", the base URL both fetches pass to Retrofit.
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

        // A missing extra leaves the field null. bindVideo calls replaceAll on videoName, so the
        // intent must carry passVidName.
        try {
            category = getIntent().getStringExtra("passVidCat");
            thumb = getIntent().getStringExtra("passVidThumb");
            link = getIntent().getStringExtra("passVidLink");
            duration = getIntent().getStringExtra("passVidTime");
            videoName = getIntent().getStringExtra("passVidName");
            views = getIntent().getStringExtra("passVidView");
            likes = getIntent().getStringExtra("passVidLike");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One native ad is requested, and the manager is passed to the adapter.
        adsManager = new NativeAdsManager(this, AppUtils.nativeAdPlacementId, 1);
        adsManager.loadAds();
        adsManager.setListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        videoAdapter = new VideoShowListAdapter(this, this,adsManager,this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadingBar = (ProgressBar) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        retryButton = (Button) findViewById(R.id.error_btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        errorText = (TextView) findViewById(R.id.error_txt_cause);
        nameText = (CustomTextReguler) findViewById(R.id.txt_name);
        viewText = (CustomTextReguler) findViewById(R.id.txt_view);
        likeText = (CustomTextReguler) findViewById(R.id.txt_like);
        likeLayout = (LinearLayout) findViewById(R.id.lay_like);
        likeIcon = (ImageView) findViewById(R.id.img_like);
        whatsappButton = (ImageView) findViewById(R.id.img_wapp);
        facebookButton = (ImageView) findViewById(R.id.img_facebook);
        instaButton = (ImageView) findViewById(R.id.img_insta);
        moreButton = (ImageView) findViewById(R.id.img_more);
        downloadButton = (ImageView) findViewById(R.id.img_doenload);
        downloadProgress = (NumberProgressBar)findViewById(R.id.number_progress_bar);
        downloadProgress.setVisibility(View.GONE);
        // Needs every view found above, since it sets their text and click listeners.
        bindVideo();

        recyclerView.setAdapter(videoAdapter);
        // isLoading is set and page raised before loadNextPage runs; its callbacks clear
        // isLoading, and reachedEnd becomes true once a page equal to pageLimit loads.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                isLoading = true;
                page ++;
                loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return reachedEnd;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Fetches page 1 for the category read from the intent.
        loadVideos();

    }

    /**
     * videoFile is the path the buttons check before downloading. directory is set by bindVideo
     * only while storage is mounted, and DownloadTask rebuilds downloadFile with the ".mp4" name
     * when it runs.
     */
    File downloadFile,directory,videoFile;

    /**
     * The URI handed to every share intent, rebuilt on each bindVideo call.
     */
    Uri videoUri;

    /**
     * Binds the player and text to the current-video fields, recomputes the file, URI and folder,
     * and sets a listener on each action button again. Runs once from onCreate and again on every
     * item click, so each call replaces the previous listeners.
     */
    private void bindVideo() {
        JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        jcVideoPlayer.setUp(link, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, videoName);
        jcVideoPlayer.setThumb(thumb);
        // Playback starts as soon as a video is bound, including after an item click.
        jcVideoPlayer.startVideo();
        // Underscores become spaces only for display; the saved file keeps the raw name.
        nameText.setText(videoName.replaceAll("_", " "));
        viewText.setText(views);
        likeText.setText(likes+" Download");
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeIcon.setImageResource(R.drawable.thumb_red_up);
                // Shows likes + 1 on the screen only, e.g. "12" becomes "13"; repeated taps keep
                // showing 13 because the field is not changed. likes must parse as an integer or
                // the tap throws NumberFormatException.
                likeText.setText(String.valueOf((Integer.parseInt(likes))+1));
            }
        });

        // The buttons download from currentLink, so a later item click points them at the new
        // video.
        currentLink = link;


        // Same folder and name DownloadTask writes to, so exists() here tells whether this video
        // is already saved.
        videoFile = new File(Environment.getExternalStorageDirectory()+"/"+ AppUtils.folderName+"/"+videoName+".mp4");
        // Above Marshmallow the file is shared through a FileProvider content URI whose authority
        // is the package name plus ".provider"; older versions share a plain file URI.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            videoUri = FileProvider.getUriForFile(VidshowActivity.this, VidshowActivity.this.getPackageName() + ".provider", videoFile);
        }else{
            videoUri = Uri.fromFile(videoFile);
        }

        // DownloadTask replaces this with the ".mp4" path when it runs.
        downloadFile = new File(directory, videoName);

            StorageChecker storageChecker = new StorageChecker();
        // When storage is not mounted, directory keeps its earlier value, null on the first bind,
        // and a download then fails inside DownloadTask.
        if (storageChecker.isExternalStorageMounted()) {
            directory = new File(Environment.getExternalStorageDirectory()
                    + "/" + AppUtils.folderName);
        } else {
            Toast.makeText(VidshowActivity.this, "Oops!! There is no SD Card.",
                    Toast.LENGTH_SHORT).show();
        }
        // mkdir creates only the last folder of the path.
        if (directory != null && !directory.exists()) {
            directory.mkdir();
            Log.e("create", "Directory Created.");
        }

        // shareTarget is stored before deciding, so a download started here shares to this target
        // when onDownloaded runs.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = "whats";
                if(videoFile.exists()){
                    shareToWhatsApp();
                }else{
                    new DownloadTask().execute(currentLink);
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = "facebook";
                if(videoFile.exists()){
                    shareToFacebook();
                }else{
                    new DownloadTask().execute(currentLink);
                }
            }
        });

        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = "insta";
                if(videoFile.exists()){
                    shareToInstagram();
                }else{
                    new DownloadTask().execute(currentLink);
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = "share";
                if(videoFile.exists()){
                    shareMore();
                }else{
                    new DownloadTask().execute(currentLink);
                }
            }
        });

        // Clearing shareTarget makes a download from this button finish without sharing.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = null;
                if(videoFile.exists()){
                    Toast.makeText(VidshowActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                }else{
                    new DownloadTask().execute(currentLink);
                }
            }
        });

    }

    /**
     * shareTarget is "whats", "facebook", "insta", "share" or null, set by the buttons in
     * bindVideo and read by onDownloaded.
     */
    private String shareTarget,currentLink;

    private Button retryButton;
    private TextView errorText;

    private NativeAdsManager adsManager;


    /**
     * Raised by the scroll listener and cleared by either loadNextPage callback.
     */
    private boolean isLoading = false;
    /**
     * Set by loadNextPage when the page it loaded equals pageLimit.
     */
    private boolean reachedEnd = false;
    private int pageLimit = 5;
    /**
     * Starts at 1. onLoadMore raises it before loadNextPage, and loadNextPage's onFailure lowers
     * it again so the same page is retried.
     */
    private int page = 1;

    private SharedPreferences prefs;
    ProgressBar loadingBar;
    LinearLayout errorLayout;
    RecyclerView recyclerView;
    VideoShowListAdapter videoAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Grows with every fetched batch; onItemClick reads the clicked position from it.
     */
    List<Video> videoList = new ArrayList<Video>();

    private ImageView whatsappButton,facebookButton,instaButton,moreButton,downloadButton,likeIcon;
    private CustomTextReguler nameText,viewText,likeText;
    private LinearLayout likeLayout;
    /**
     * The last batch built by a fetch callback; the same list is appended to videoList and the
     * adapter.
     */
    List<Video> newVideos;

    @Override
    public void onRetry() {
        loadVideos();
    }

    @Override
    public void onItemClick(int position) {
        // Category is replaced too, so later page fetches ask for the clicked item's category.
        category = videoList.get(position).getCategory();
        thumb = videoList.get(position).getVidThumb();
        link = videoList.get(position).getVidLink();
        duration = videoList.get(position).getVidTime();
        videoName = videoList.get(position).getVidName();
        views = videoList.get(position).getVidViews();
        likes = videoList.get(position).getVidLikes();
        bindVideo();
    }

    /**
     * Builds a new Retrofit client on every call from the stored base URL and requests the current
     * category and page.
     */
    private void loadNextPage() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefs.getString("appLink",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppUtils.ApiService networkService =
                retrofit.create(AppUtils.ApiService.class);

        networkService.query(category,String.valueOf(page)).enqueue(
                new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        VideoListResponse videoListResponse = response.body();
                        // A null body is passed to onFailure, so isLoading and page are restored
                        // the same way as for a network error.
                        if (videoListResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // The loading footer is removed before the new items are appended after
                        // it.
                        videoAdapter.removeLoadingItem();
                        newVideos = new ArrayList<Video>();
                        isLoading =  false;

                        for (int i =0; i < videoListResponse.getAllVideos().size(); i++) {

                            // Here the items at index 8 and 16 get an extra copy tagged "1" added
                            // before their regular "0" entry, so 20 results become 22 list
                            // entries.
                            if(i==8 || i==16){
                                Video video1 = new Video();
                                video1.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                                video1.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                                video1.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                                video1.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                                video1.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                                video1.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                                video1.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                                video1.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                                video1.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                                video1.setTag("1");
                                newVideos.add(video1);
                            }
                            Video video = new Video();
                            video.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                            video.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                            video.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                            video.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                            video.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                            video.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                            video.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                            video.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                            video.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                            video.setTag("0");
                            newVideos.add(video);
                        }
                        addItems(newVideos);
                        videoAdapter.addItems(newVideos);
                        // Adds the footer back unless this page equals pageLimit, e.g. with a
                        // limit of 5, loading page 5 sets reachedEnd and adds no footer.
                        if (page != pageLimit) {
                            videoAdapter.addLoadingItem();
                        } else {
                            reachedEnd = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoListResponse> call, Throwable t) {
                        // The footer stays, and the next scroll asks for the same page again.
                        isLoading = false;
                        page --;
                        Toast.makeText(VidshowActivity.this, getErrorMessage(t), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the current page into an empty screen; a failure shows the error layout with a retry
     * button instead of a toast.
     */
    private void loadVideos() {
        showLoading();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefs.getString("appLink",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppUtils.ApiService networkService =
                retrofit.create(AppUtils.ApiService.class);

        networkService.query(category,String.valueOf(page)).enqueue(
                new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        VideoListResponse videoListResponse = response.body();
                        if (videoListResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        // Hides the error layout if a retry brought this success.
                        showLoading();

                        newVideos = new ArrayList<Video>();

                        for (int i =0; i < videoListResponse.getAllVideos().size(); i++) {
                            // Here the items at index 8 and 16 are tagged "1" in place of their
                            // "0" entry, so 20 results stay 20 entries.
                            if(i==8 || i==16){
                                Video video1 = new Video();
                                video1.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                                video1.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                                video1.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                                video1.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                                video1.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                                video1.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                                video1.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                                video1.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                                video1.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                                video1.setTag("1");
                                newVideos.add(video1);
                            }else {
                                Video video = new Video();
                                video.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                                video.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                                video.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                                video.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                                video.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                                video.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                                video.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                                video.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                                video.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                                video.setTag("0");
                                newVideos.add(video);
                            }
                        }
                        addItems(newVideos);
                        // The list is made visible under a hidden spinner before the adapter
                        // receives the items.
                        loadingBar.setVisibility(View.GONE);
                        videoAdapter.addItems(newVideos);

                        // On the first load page is 1, so the footer is added for the scroll
                        // listener.
                        if (page <= pageLimit) {
                            videoAdapter.addLoadingItem();
                        } else {
                            reachedEnd = true;
                        }

                    }

                    @Override
                    public void onFailure(Call<VideoListResponse> call, Throwable t) {
                        t.printStackTrace();

                            // Shows the message from getErrorMessage on the error layout.
                            showError(t);

                    }
                });
    }

    private void showLoading() {
        // Acts only when the error layout is showing, swapping it for the spinner.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void addItem(Video video) {
        videoList.add(video);
    }

    /**
     * The parameter shadows the field; each item goes to the field through addItem.
     */
    public void addItems(List<Video> videoList) {
        for (Video video: videoList) {
            addItem(video);
        }
    }

    private void showError(Throwable e) {
        // Acts only when the error layout is hidden, so repeated failures leave the text it
        // already shows.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);

            errorText.setText(getErrorMessage(e));
        }
    }

    /**
     * Connectivity is checked first, so a timeout while offline shows the no-internet message; any
     * other error while online gets the unknown-error text.
     */
    private String getErrorMessage(Throwable e) {

        String msg = getResources().getString(R.string.error_msg_unknown);

        if (!AppUtils.isNetworkAvailable(this)) {
            msg = getResources().getString(R.string.error_msg_no_internet);
        }
        else if (e instanceof SocketTimeoutException) {
            msg = getResources().getString(R.string.error_msg_timeout);
        }

        return msg;
    }

    /**
     * Sends videoUri as a video stream restricted to one app package, through a chooser titled
     * "send".
     */
    private void shareToWhatsApp() {
        Intent whats = new Intent();
        whats.setAction(Intent.ACTION_SEND);
        whats.putExtra(Intent.EXTRA_STREAM,videoUri);
        whats.setType("video/*");
        whats.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(whats,"send"));
    }

    private void shareToFacebook() {
        Intent facebook = new Intent();
        facebook.setAction(Intent.ACTION_SEND);
        facebook.setType("video/*");
        facebook.putExtra(Intent.EXTRA_STREAM, videoUri);
        facebook.setPackage("com.facebook.katana");
        startActivity(Intent.createChooser(facebook,"send"));
    }

    /**
     * Like the other targeted shares, but started directly without a chooser.
     */
    private void shareToInstagram() {
        Intent insta = new Intent();
        insta.setAction(Intent.ACTION_SEND);
        insta.putExtra(Intent.EXTRA_STREAM, videoUri);
        insta.setType("video/*");
        insta.setPackage("com.instagram.android");
        startActivity(insta);
    }

    /**
     * Uses no target package, so the chooser lists every app that accepts a video, and the read
     * grant lets the chosen app open the content URI.
     */
    private void shareMore() {
        Intent more = new Intent();
        more.setAction(Intent.ACTION_SEND);
        more.putExtra(Intent.EXTRA_STREAM,videoUri);
        more.setType("video/*");
        more.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(more,"send"));
    }


}
