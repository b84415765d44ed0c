/*
 * Shows a paged, endlessly scrolling list of videos fetched with Retrofit, with a Facebook
 * interstitial ad shown before some video opens. onCreate wires the RecyclerView, adapter, error
 * views and scroll listener, then calls loadFirstPage. Each later scroll to the end runs
 * onLoadMore, which raises page and calls loadNextPage. Both loaders copy the response into tagged
 * Video objects, append them to the videos list and to the adapter in the same order, and manage
 * the loading footer. A click stores the position, showAdThenOpen decides whether the interstitial
 * comes first, and openVideo passes the chosen video's fields to VidshowActivity.
 */
package com.apps.manza.videostatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.apps.manza.videostatus.adapter.VideoListAdapter;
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
 * Serves as the adapter's item-click callback, the retry callback and the native ads listener; the
 * two native ads callbacks at the end do nothing.
 */
public class VideoMoreLatestActivity extends AppCompatActivity implements AppUtils.ItemClickListener, RetryListener, NativeAdsManager.Listener {

    RecyclerView recyclerView;
    VideoListAdapter adapter;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;

    LinearLayout errorLayout;
    Button retryButton;
    TextView errorText;
    /**
     * onCreate overwrites this default with the "catPass" extra, which is null when the launching
     * intent does not carry that extra.
     */
    private String category = "Trending";
    /**
     * Clicked video position and video clicks since the last ad
     **/
    private int selectedIndex;
    private int clickCount;
    /**
     * Shared with the adapter, which gets this manager in onCreate; it is asked for a single
     * native ad.
     */
    private NativeAdsManager adsManager;
    private InterstitialAd interstitialAd;
    /**
     * True from onLoadMore until loadNextPage's response or failure handler clears it; the scroll
     * listener reads it through isLoading.
     */
    private boolean loadingMore = false;
    /**
     * onLoadMore raises page by one, and paging ends once it reaches maxPage.
     */
    private int maxPage = 5;
    /**
     * Page number sent to the server. It starts at 1, is raised before each next-page request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Holds every entry handed to the adapter, in the same order, so openVideo can look up the
     * clicked position here.
     */
    List<Video> videos = new ArrayList<>();
    /**
     * Rebuilt on each successful response; holds only that response's entries.
     */
    List<Video> pageVideos;

    /**
     * Once true, the scroll listener's isLastPage reports the end and no more pages are requested.
     */
    private boolean lastPageReached = false;

    private SharedPreferences prefs;

    /**
     * Acts only while the error layout is hidden, so a second failure does not replace the message
     * already shown.
     */
    private void showError(Throwable error) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            errorText.setText(getErrorMessage(error));
        }
    }

    /**
     * No network is checked before the timeout case, so a timeout while offline still reports no
     * internet. Any other error falls back to the unknown-error text.
     */
    private String getErrorMessage(Throwable error) {
        String message = getResources().getString(R.string.error_msg_unknown);

        if (!AppUtils.isNetworkAvailable(this)) {
            message = getResources().getString(R.string.error_msg_no_internet);
        } else if (error instanceof SocketTimeoutException) {
            message = getResources().getString(R.string.error_msg_timeout);
        }
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vid_more);
        // "appLink" in this preference file supplies the base URL for every request built below.
        prefs = getSharedPreferences("MyPref",MODE_PRIVATE);

        loadInterstitialAd();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The catch only logs; category then keeps its previous value.
        try {
            category = getIntent().getStringExtra("catPass");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //ads
        adsManager = new NativeAdsManager(this, AppUtils.nativeAdPlacementId, 1);
        // The listener is set after loading begins; both of its callbacks in this class are empty.
        adsManager.loadAds();
        adsManager.setListener(this);
        //Create RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        // This activity is passed as both the click listener and the RetryListener, so retries
        // come back through onRetry.
        adapter = new VideoListAdapter(this, this, adsManager,this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        retryButton = (Button) findViewById(R.id.error_btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        errorText = (TextView) findViewById(R.id.error_txt_cause);
        recyclerView.setAdapter(adapter);
        setTitle("Latest Videos");
        // The two overrides below let the listener skip triggers while a page is loading and after
        // the last page.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // Set before the request so repeated scroll events do not start a second load of
                // the same page.
                loadingMore = true;
                page = page + 1;
                loadNextPage();

            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }


            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }
        });

        // Runs once at creation and again from onRetry, using whatever value page holds at that
        // moment.
        loadFirstPage();
    }


    private void loadNextPage() {

        Log.d("RRR", "loadNextPage: " + page);
        // A new Retrofit service is built for each request, so a changed "appLink" preference
        // takes effect on the next page.
        AppUtils.BottomVideosService videosService = new Retrofit.Builder()
                .baseUrl(prefs.getString("appLink",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppUtils.BottomVideosService.class);


        // The page number travels to the service as a string.
        videosService.getVideos(String.valueOf(page))
                .enqueue(new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        VideoListResponse videoListResponse = response.body();
                        // A response with no body is treated as a failure, so the page is lowered
                        // and the footer stays for another attempt.
                        if (videoListResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        // The footer is removed before the new items are added and is added again
                        // below if more pages remain.
                        adapter.removeLoadingItem();

                        /*Modifying videos for showing ads*/
                        pageVideos = new ArrayList<>();

                        // Cleared before the items are added, so the scroll listener can trigger
                        // again as soon as the footer is back.
                        loadingMore = false;
                        for (int i = 0; i < videoListResponse.getAllVideos().size(); i++) {

                            // At source indexes 8 and 16, an extra copy tagged "1" goes in ahead
                            // of the normal "0" copy. A 20-item response therefore gives 22
                            // entries: index 8 becomes entries 8 and 9, and index 16 becomes
                            // entries 17 and 18.
                            if (i==8 || i==16)
                            {
                                Video k = new Video();
                                k.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                                k.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                                k.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                                k.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                                k.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                                k.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                                k.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                                k.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                                k.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                                k.setTag("1");
                                pageVideos.add(k);

                            }

                            Video k = new Video();
                            k.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                            k.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                            k.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                            k.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                            k.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                            k.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                            k.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                            k.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                            k.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                            k.setTag("0");
                            pageVideos.add(k);

                        }


                        // Both the list and the adapter receive the same pageVideos, which keeps
                        // clicked positions matched to the list.
                        addVideos(pageVideos);
                        adapter.addItems(pageVideos);


                        // With maxPage 5, pages 2 to 4 put the footer back, and page 5 marks the
                        // end without a footer.
                        if (page != maxPage) {
                            adapter.addLoadingItem();
                        } else {
                            lastPageReached = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoListResponse> call, Throwable error) {
                        // The footer stays, and the next scroll asks for the same page again.
                        loadingMore = false;
                        // The failed page number is undone here, so the next onLoadMore asks for
                        // the same page again.
                        page = page - 1;
                        Toast.makeText(VideoMoreLatestActivity.this, getErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void loadFirstPage() {
        showProgress();

        // Built the same way as in loadNextPage, from the "appLink" preference.
        AppUtils.BottomVideosService videosService = new Retrofit.Builder()
                .baseUrl(prefs.getString("appLink",""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppUtils.BottomVideosService.class);


        // Normally page is 1 here; after a failed next-page request, a retry sends the value page
        // holds at that moment.
        videosService.getVideos(String.valueOf(page))
                .enqueue(new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        VideoListResponse videoListResponse = response.body();
                        if (videoListResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        // Hides the error layout and shows the progress bar only if a retry
                        // follows an error; the progress bar is hidden again below.
                        showProgress();


                        /*Modifying videos for showing ads*/
                        pageVideos = new ArrayList<>();

                        for (int i = 0; i < videoListResponse.getAllVideos().size(); i++) {

                            // Unlike loadNextPage, items 8 and 16 are retagged "1" rather than
                            // duplicated, so a 20-item response gives 20 entries, two of them
                            // tagged "1".
                            if (i==8 || i==16)
                            {
                                Video k = new Video();
                                k.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                                k.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                                k.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                                k.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                                k.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                                k.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                                k.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                                k.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                                k.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                                k.setTag("1");
                                pageVideos.add(k);

                            } else {
                                Video k = new Video();
                                k.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                                k.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                                k.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                                k.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                                k.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                                k.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                                k.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                                k.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                                k.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                                k.setTag("0");
                                pageVideos.add(k);
                            }

                        }

                        // Appended, not replaced, so a retry after a partly loaded list adds its
                        // entries after the ones already there.
                        addVideos(pageVideos);

                        progressBar.setVisibility(View.GONE);
                        adapter.addItems(pageVideos);


                        //Scroll loading
                        if (page <= maxPage) {
                            // With page 1 and maxPage 5, the footer is added, and the scroll
                            // listener can then start loading page 2.
                            adapter.addLoadingItem();
                        } else {
                            lastPageReached = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoListResponse> call, Throwable error) {

                        // The error is only logged and shown in the error layout; the retry button
                        // there calls onRetry.
                        error.printStackTrace();
                        showError(error);
                    }
                });

    }

    /**
     * Hides the error layout and shows the progress bar only while an error is on screen;
     * otherwise the views keep their state.
     */
    private void showProgress() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            //Show progress
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Open video intent
     */
    private void openVideo() {
        // Counts every open, including the one that follows a dismissed ad. showAdThenOpen
        // compares this count with the ad interval.
        clickCount++;

        Intent i = new Intent(this, VidshowActivity.class);
        // selectedIndex is the adapter position from onItemClick, looked up in videos because that
        // list mirrors the adapter's entries.
        i.putExtra("passVidCat", videos.get(selectedIndex).getCategory());
        i.putExtra("passVidThumb", videos.get(selectedIndex).getVidThumb());
        i.putExtra("passVidLink", videos.get(selectedIndex).getVidLink());
        i.putExtra("passVidTime", videos.get(selectedIndex).getVidTime());
        i.putExtra("passVidName", videos.get(selectedIndex).getVidName());
        i.putExtra("passVidView", videos.get(selectedIndex).getVidViews());
        i.putExtra("passVidLike", videos.get(selectedIndex).getVidLikes());
        startActivity(i);
    }

    /**
     * Load interstitial ad
     */
    private void loadInterstitialAd() {
        // A new ad object is created on each call, including after every dismissal, so a fresh ad
        // loads for the next time one is due.
        interstitialAd = new InterstitialAd(VideoMoreLatestActivity.this, AppUtils.interstitialAdPlacementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // When an ad is shown, the video opens here after the user closes the ad, not in
                // showAdThenOpen.
                loadInterstitialAd();
                openVideo();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Adds to the field list, which openVideo later indexes.
     */
    public void addVideo(Video video) {
        videos.add(video);
    }

    /**
     * The parameter hides the field of the same name, but addVideo still appends each entry to the
     * field list, in order.
     */
    public void addVideos(List<Video> videos) {
        for (Video video : videos) {
            addVideo(video);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Stored in a field because an ad may come first and delay openVideo until the ad is
        // dismissed.
        selectedIndex = position;
        showAdThenOpen();
    }

    @Override
    public void onRetry() {
        // Reloads through the first-page path, which shows progress and hides the error layout
        // once a response with a body arrives.
        loadFirstPage();
    }

    /**
     * Show ad, then open video
     */
    public void showAdThenOpen() {
        // The ad is shown once clickCount has reached the interval. If the interval were 3, the
        // fourth click would show an ad, and clickCount would be 1 once the video opens.
        if (clickCount >= AppUtils.adClickInterval) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                // The count resets only when an ad is actually shown. If no ad is loaded, the
                // video opens directly and the next click tries again.
                clickCount = 0;
            } else {
                //Open video normally
                openVideo();
            }
        } else {
            //Open video normally
            openVideo();
        }
    }

    /**
     * Nothing is done here; the adapter holds the same manager and may read its ads itself.
     */
    @Override
    public void onAdsLoaded() {

    }

    /**
     * Native ad failures are ignored, and the video list loads as usual.
     */
    @Override
    public void onAdError(AdError adError) {

    }

}
