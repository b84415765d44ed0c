/*
 * Shows a two-column, endlessly scrolling grid of videos fetched page by page from a Retrofit
 * service whose base URL is read from shared preferences, and opens a player screen for the tapped
 * video, sometimes after a Facebook interstitial ad. onCreate wires the views, scroll listener and
 * ads, then loadPage fetches the first page, and loadNextPage fetches later pages when the scroll
 * listener fires. Both loaders turn each response into a list of Video items, append it to both
 * the adapter and the activity's own videos list, and track paging in page, loading and
 * lastPageReached. A tap stores the position, and showAdOrOpenVideo chooses between the ad and
 * openVideoActivity, which reads that position from videos.
 */
package com.apps.manza.videostatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.apps.manza.videostatus.Utils.EndlessScrollListener;
import com.apps.manza.videostatus.Utils.RetryListener;
import com.apps.manza.videostatus.adapter.FullVideoListAdapter;
import com.apps.manza.videostatus.model.Video;
import com.apps.manza.videostatus.model.VideoListResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;
import java.net.SocketTimeoutException;

/**
 * Acts as its own item-click, retry and native-ad listener, so the adapter, the retry button and
 * the ads manager call back into these methods.
 */
public class FullVidActivity extends AppCompatActivity implements AppUtils.ItemClickListener, RetryListener, NativeAdsManager.Listener{

    FullVideoListAdapter adapter;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;

    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button retryButton;
    TextView errorText;

    private SharedPreferences prefs;
    /**
     * Items built from the latest successful response; each response replaces it with a new list.
     */
    List<Video> pageItems;
    /**
     * Every item handed to the adapter, in the same order, including the tagged copies;
     * openVideoActivity indexes it with the adapter position held in selectedPosition.
     */
    List<Video> videos = new ArrayList<>();
    int selectedPosition;
    /**
     * Counts videos opened since the last interstitial was shown, and is compared with
     * AppUtils.adClickInterval in showAdOrOpenVideo.
     */
    private int clickCount;
    private InterstitialAd interstitialAd;
    private NativeAdsManager nativeAdsManager;

    /**
     * Acts only while the error layout is hidden, so a second failure while the error is already
     * showing keeps the first message.
     */
    private void showError(Throwable throwable) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorText.setText(getErrorMessage(throwable));
        }
    }

    /**
     * Connectivity is checked first, so a timeout while offline is reported as no internet; any
     * other failure, including the HttpException built for an empty body, gets the unknown-error
     * text.
     */
    private String getErrorMessage(Throwable throwable) {
        String msg;
        if (!AppUtils.isNetworkAvailable(this)) {
            msg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            msg = getResources().getString(R.string.error_msg_timeout);
        } else {
            msg = getResources().getString(R.string.error_msg_unknown);
        }
        return msg;
    }


    /**
     * Read by the scroll listener: loading blocks a second request until a response or failure
     * arrives, and lastPageReached stops further requests.
     */
    private boolean loading = false;
    private boolean lastPageReached = false;

    @Override
    public void onAdsLoaded() {
    }

    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * page is the last page number requested, starting at 1; pageLimit caps how far scrolling can
     * go.
     */
    private int pageLimit = 5;
    private int page = 1;

    /**
     * Fetches the page number the scroll listener has already advanced. A new Retrofit instance is
     * built on each call from the "appLink" preference.
     */
    private void loadNextPage() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefs.getString("appLink",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(AppUtils.TopVideosService.class)
                .getVideos(String.valueOf(page))
                .enqueue(new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> apiCall, Response<VideoListResponse> apiResponse) {
                        VideoListResponse response = apiResponse.body();
                        // A response without a body goes down the failure path, which rolls page
                        // back so the same page is requested again.
                        if (response == null) {
                            onFailure(apiCall, new HttpException(apiResponse));
                            return;
                        }
                        // The loading placeholder is removed before the new items are added, so it
                        // never ends up in the middle of the list.
                        adapter.removeLoadingItem();
                        pageItems = new ArrayList<>();
                        loading = false;
                        // For 20 videos the list holds 22 items: the copy of item 8 sits at index
                        // 8 with the original at 9, and the copy of item 16 at 17 with the
                        // original at 18. A response with fewer than 9 videos gets no copies.
                        for (int i = 0; i < response.getAllVideos().size(); i++) {

                            // Items 8 and 16 get an extra copy tagged "1" in front of them
                            if (i == 8 || (i == 16)) {
                                Video vid = new Video();
                                vid.setVideoId(response.getAllVideos().get(i).getVideoId());
                                vid.setCategory(response.getAllVideos().get(i).getCategory());
                                vid.setCatThumb(response.getAllVideos().get(i).getCatThumb());
                                vid.setVidThumb(response.getAllVideos().get(i).getVidThumb());
                                vid.setVidLink(response.getAllVideos().get(i).getVidLink());
                                vid.setVidTime(response.getAllVideos().get(i).getVidTime());
                                vid.setVidName(response.getAllVideos().get(i).getVidName());
                                vid.setVidViews(response.getAllVideos().get(i).getVidViews());
                                vid.setVidLikes(response.getAllVideos().get(i).getVidLikes());
                                vid.setTag("1");


                                pageItems.add(vid);
                            }

                            Video vidall = new Video();
                            vidall.setVideoId(response.getAllVideos().get(i).getVideoId());
                            vidall.setCategory(response.getAllVideos().get(i).getCategory());
                            vidall.setCatThumb(response.getAllVideos().get(i).getCatThumb());
                            vidall.setVidThumb(response.getAllVideos().get(i).getVidThumb());
                            vidall.setVidLink(response.getAllVideos().get(i).getVidLink());
                            vidall.setVidTime(response.getAllVideos().get(i).getVidTime());
                            vidall.setVidName(response.getAllVideos().get(i).getVidName());
                            vidall.setVidViews(response.getAllVideos().get(i).getVidViews());
                            vidall.setVidLikes(response.getAllVideos().get(i).getVidLikes());
                            vidall.setTag("0");
                            pageItems.add(vidall);
                        }

                        // The same list goes to videos and to the adapter, which keeps positions
                        // in the two aligned.
                        addVideos(pageItems);
                        adapter.addItems(pageItems);
                        // With pageLimit 5, pages 2 to 4 add a new placeholder, while page 5 sets
                        // lastPageReached so the scroll listener stops calling onLoadMore.
                        if (page != pageLimit) adapter.addLoadingItem();
                        else lastPageReached = true;

                    }
                    @Override
                    public void onFailure(Call<VideoListResponse> apiCall, Throwable throwable) {
                        // The loading item stays, and the next scroll asks for the same page again.
                        loading = false;
                        page = page - 1;
                        Toast.makeText(FullVidActivity.this, getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the current page into the grid and reports failures through the error layout instead
     * of a toast. It serves the first page and retries, and it does not change page, so a retry
     * asks for the same number.
     */
    private void loadPage() {
        showLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefs.getString("appLink",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(AppUtils.TopVideosService.class)
                .getVideos(String.valueOf(page))
                .enqueue(new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> apiCall, Response<VideoListResponse> apiResponse) {
                        VideoListResponse response = apiResponse.body();
                        if (response == null) {
                            onFailure(apiCall, new HttpException(apiResponse));
                            return;
                        }
                        // If the error layout is still showing when the response arrives, this
                        // swaps it for the progress bar, which is then hidden below.
                        showLoading();
                        pageItems = new ArrayList<>();

                        for (int i = 0; i < response.getAllVideos().size(); i++) {

                            // Items 8 and 16 get an extra copy tagged "1" in front of them
                            if (i==8||(i==16)){
                                Video vidn = new Video();
                                vidn.setVideoId(response.getAllVideos().get(i).getVideoId());
                                vidn.setCategory(response.getAllVideos().get(i).getCategory());
                                vidn.setCatThumb(response.getAllVideos().get(i).getCatThumb());
                                vidn.setVidThumb(response.getAllVideos().get(i).getVidThumb());
                                vidn.setVidLink(response.getAllVideos().get(i).getVidLink());
                                vidn.setVidTime(response.getAllVideos().get(i).getVidTime());
                                vidn.setVidName(response.getAllVideos().get(i).getVidName());
                                vidn.setVidViews(response.getAllVideos().get(i).getVidViews());
                                vidn.setVidLikes(response.getAllVideos().get(i).getVidLikes());
                                vidn.setTag("1");

                                pageItems.add(vidn);

                            }

                            Video vid = new Video();
                            vid.setVideoId(response.getAllVideos().get(i).getVideoId());
                            vid.setCategory(response.getAllVideos().get(i).getCategory());
                            vid.setCatThumb(response.getAllVideos().get(i).getCatThumb());
                            vid.setVidThumb(response.getAllVideos().get(i).getVidThumb());
                            vid.setVidLink(response.getAllVideos().get(i).getVidLink());
                            vid.setVidTime(response.getAllVideos().get(i).getVidTime());
                            vid.setVidName(response.getAllVideos().get(i).getVidName());
                            vid.setVidViews(response.getAllVideos().get(i).getVidViews());
                            vid.setVidLikes(response.getAllVideos().get(i).getVidLikes());
                            vid.setTag("0");
                            pageItems.add(vid);
                        }
                        addVideos(pageItems);
                        progressBar.setVisibility(View.GONE);
                        adapter.addItems(pageItems);
                        // For the first page 1 is at most 5, so a placeholder is added for the
                        // scroll listener to reach.
                        if (page <= pageLimit) adapter.addLoadingItem();
                        else lastPageReached = true;
                    }

                    @Override
                    public void onFailure(Call<VideoListResponse> apiCall, Throwable throwable) {
                        // No rollback of page is needed here, since loadPage never advances it.
                        throwable.printStackTrace();
                        showError(throwable);
                    }
                });
    }

    /**
     * Swaps the error layout for the progress bar only when the error is showing; otherwise both
     * views are left as they are.
     */
    private void showLoading() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_cat);

        // Private preferences file holding the "appLink" base URL used by both loaders.
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

        // Enables the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Native
        nativeAdsManager = new NativeAdsManager(this, AppUtils.nativeAdPlacementId,1);
        // Requests one native ad. The manager is handed to the adapter below, and this activity is
        // its listener, but onAdsLoaded and onAdError do nothing.
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);



        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        adapter = new FullVideoListAdapter(this,this, nativeAdsManager, this);
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        retryButton = (Button) findViewById(R.id.error_btn_retry);
        // The retry button reloads the current page through onRetry.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        errorText = (TextView) findViewById(R.id.error_txt_cause);
        recyclerView.setAdapter(adapter);
        setTitle("Full Videos");


        // Each scroll-triggered load advances page, so loadNextPage asks for the page after the
        // last one fetched, up to pageLimit.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // loading is set before the request, so the listener's isLoading check blocks
                // repeat calls while it runs.
                loading = true;
                page = page + 1;

                loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

        });
        // The first page is fetched and the first interstitial is preloaded only after the views
        // and listeners exist.
        loadPage();
        loadInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled in onCreate the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Increments clickCount, then passes the selected video's fields as extras to
     * VidshowFullActivity. selectedPosition must be a valid index into videos, which holds the
     * adapter's items in order.
     */
    private void openVideoActivity() {
        clickCount++;
        Intent intent = new Intent(FullVidActivity.this, VidshowFullActivity.class);
        intent.putExtra("passVidCat", videos.get(selectedPosition).getCategory());
        intent.putExtra("passVidThumb", videos.get(selectedPosition).getVidThumb());
        intent.putExtra("passVidLink", videos.get(selectedPosition).getVidLink());
        intent.putExtra("passVidTime", videos.get(selectedPosition).getVidTime());
        intent.putExtra("passVidName", videos.get(selectedPosition).getVidName());
        intent.putExtra("passVidView", videos.get(selectedPosition).getVidViews());
        intent.putExtra("passVidLike", videos.get(selectedPosition).getVidLikes());

        startActivity(intent);
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it. On dismissal the next ad is
     * requested and the tapped video opens, so the ad delays the video rather than replacing it. A
     * load error is only logged, and while no ad is loaded showAdOrOpenVideo opens videos
     * directly.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, AppUtils.interstitialAdPlacementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadInterstitialAd();
                openVideoActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FBINT", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FBINT", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("interstitialAdFb", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("interstitialAdFb", "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }
    public void addVideo(Video video) {
        videos.add(video);
    }

    public void addVideos(List<Video> videoList) {
        for (Video video : videoList) {
            addVideo(video);
        }
    }



    @Override
    public void onItemClick(int position) {
        // Stores the tapped adapter position for openVideoActivity, which runs either now or after
        // the ad is dismissed.
        selectedPosition = position;
        showAdOrOpenVideo();

    }

    @Override
    public void onRetry() {
        // Refetches the current page with loadPage, which swaps the error view for the progress
        // bar first.
        loadPage();
    }



    /**
     * The interstitial appears once the count of opened videos has reached the interval and an ad
     * is ready. Resetting to 0 here, plus the increment in openVideoActivity after
     * dismissal, makes the count 1 when that video opens.
     */
    public void showAdOrOpenVideo() {
        // If adClickInterval were 3, taps one to three open videos directly and raise clickCount
        // to 3. The fourth tap shows the ad if one is loaded and resets the count to 0, and the
        // video then opens on dismissal with clickCount 1.
        if (clickCount >= AppUtils.adClickInterval && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            clickCount = 0;
        } else {
            openVideoActivity();
        }
    }
}
