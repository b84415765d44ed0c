/*
 * Lists the videos of one category, named by the catPass intent extra, in a RecyclerView fed by
 * paged Retrofit requests, and opens a tapped video in VidshowActivity, sometimes after an
 * interstitial ad. onCreate wires the views, the adapter and an EndlessScrollListener, then calls
 * loadPage for the first page and requests the first interstitial. loadPage either fills the list
 * or shows the error layout with a retry button. Later scrolls advance currentPage and call
 * loadMoreVideos, which swaps the adapter's loading row for the new items until page maxPage.
 * Every loaded item is also appended to videos, which item clicks index by position, while
 * clickCount and interstitialAd decide whether a click shows the ad first.
 */
package com.apps.manza.videostatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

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

public class SearchActivity extends AppCompatActivity implements AppUtils.ItemClickListener, RetryListener, NativeAdsManager.Listener {
    /**
     * Holds only the batch built by the latest response; it is replaced on each successful load.
     */
    List<Video> newVideos;
    /**
     * Set by onItemClick and read later by openVideoActivity, which may run only after the
     * interstitial is dismissed.
     */
    int selectedPosition;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button retryButton;
    TextView errorText;
    VideoListAdapter adapter;
    LinearLayoutManager layoutManager;
    private SharedPreferences preferences;

    /**
     * Grows by every batch in load order and is never cleared, so a click position is used
     * directly as an index into it.
     */
    List<Video> videos = new ArrayList<Video>();

    /**
     * The default is replaced in onCreate by the catPass extra before any request is made.
     */
    private String category = "Trending";

    private InterstitialAd interstitialAd;
    /**
     * Counts videos opened since the last interstitial was shown; compared with
     * AppUtils.adClickInterval on each click.
     */
    private int clickCount;

    private NativeAdsManager nativeAdsManager;

    /**
     * Returned by the scroll listener's isLoading, so it must stay true while a loadMoreVideos
     * request is in flight.
     */
    private boolean loadingMore = false;
    private boolean lastPageReached = false;

    /**
     * Pages run from 1 to maxPage. loadPage asks for page 1, and each onLoadMore moves to the next
     * page before the request is sent.
     */
    private int maxPage = 5;
    private int currentPage = 1;

    /**
     * Acts only while the error layout is hidden, so an error already on screen keeps its first
     * message.
     */
    private void showError(Throwable e) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorText.setText(getErrorMessage(e));
        }
    }

    /**
     * The network check comes first: a timeout while the device is offline still gives the
     * no-internet message, and any other failure gives the unknown-error text.
     */
    private String getErrorMessage(Throwable e) {
        String message = getResources().getString(R.string.error_msg_unknown);
        if (!AppUtils.isNetworkAvailable(this)) {
            message = getResources().getString(R.string.error_msg_no_internet);
        } else if (e instanceof SocketTimeoutException) {
            message = getResources().getString(R.string.error_msg_timeout);
        }
        return message;
    }

    /**
     * Fetches currentPage for the category and appends it after the existing rows; only the scroll
     * listener calls it, after it has raised currentPage and set loadingMore.
     */
    private void loadMoreVideos() {
        // A new Retrofit client is built on each call, with its base URL read from the appLink
        // shared preference at that moment.
        new Retrofit.Builder().baseUrl(preferences.getString("appLink", "")).addConverterFactory(GsonConverterFactory.create()).build()
                .create(AppUtils.ApiService.class).query(category, String.valueOf(currentPage))
                .enqueue(new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        VideoListResponse videoListResponse = response.body();
                        // Retrofit gives a null body for a non-2xx status, so that case goes
                        // through onFailure with an HttpException that wraps the response.
                        if (videoListResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        // Removes the trailing loading row left by the previous load before the
                        // new items are appended. Clearing loadingMore lets the scroll listener
                        // ask again.
                        adapter.removeLoadingItem();
                        loadingMore = false;

                        // With 20 response items, newVideos gets 22 entries: items 0 to 7, a "1"
                        // copy of item 8, item 8, items 9 to 15, a "1" copy of item 16, item 16,
                        // then items 17 to 19.
                        newVideos = new ArrayList<>();
                        for (int i = 0; i < videoListResponse.getAllVideos().size(); i++) {

                            // positions 8 and 16 additionally get a copy tagged "1"
                            if (i == 8 || i == 16) {
                                Video videoObject0 = new Video();
                                videoObject0.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                                videoObject0.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                                videoObject0.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                                videoObject0.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                                videoObject0.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                                videoObject0.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                                videoObject0.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                                videoObject0.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                                videoObject0.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                                videoObject0.setTag("1");
                                newVideos.add(videoObject0);
                            }

                            Video videoObject = new Video();
                            videoObject.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                            videoObject.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                            videoObject.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                            videoObject.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                            videoObject.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                            videoObject.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                            videoObject.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                            videoObject.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                            videoObject.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                            videoObject.setTag("0");
                            newVideos.add(videoObject);

                        }
                        // videos receives the same entries in the same order as the adapter,
                        // keeping click positions aligned with the list.
                        addVideos(newVideos);

                        adapter.addItems(newVideos);

                        // onLoadMore advances currentPage, and paging ends once it reaches maxPage.
                        if (currentPage != maxPage) {
                            adapter.addLoadingItem();
                        } else {
                            lastPageReached = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoListResponse> call, Throwable t) {
                        // The placeholder stays, and the next scroll asks for the same page again.
                        loadingMore = false;
                        // For example, if page 3 fails, currentPage goes back to 2 and the next
                        // onLoadMore asks for 3 again.
                        currentPage--;
                        Toast.makeText(SearchActivity.this, getErrorMessage(t), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the first screen at the current page and reports failure through the error layout,
     * unlike loadMoreVideos, which only shows a toast. onRetry calls it again with the same page.
     */
    private void loadPage() {

        // Hides an error left from an earlier attempt and brings the progress bar back while the
        // request runs.
        hideError();

        new Retrofit.Builder().baseUrl(preferences.getString("appLink", "")).addConverterFactory(GsonConverterFactory.create()).build().create(AppUtils.ApiService.class).query(category, String.valueOf(currentPage)).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                VideoListResponse videoListResponse = response.body();
                // A non-2xx status gives a null body and is shown as an error through onFailure.
                if (videoListResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                hideError();

                newVideos = new ArrayList<>();
                for (int i = 0; i < videoListResponse.getAllVideos().size(); i++) {

                    Video videoObject;
                    // Here items 8 and 16 are not duplicated but retagged "1" in place, so 20
                    // response items give exactly 20 entries.
                    if (i == 8 || i == 16) {
                        videoObject = new Video();
                        videoObject.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                        videoObject.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                        videoObject.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                        videoObject.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                        videoObject.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                        videoObject.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                        videoObject.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                        videoObject.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                        videoObject.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                        videoObject.setTag("1");
                    } else {
                        videoObject = new Video();
                        videoObject.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                        videoObject.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                        videoObject.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                        videoObject.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                        videoObject.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                        videoObject.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                        videoObject.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                        videoObject.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                        videoObject.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                        videoObject.setTag("0");
                    }

                    newVideos.add(videoObject);
                }

                addVideos(newVideos);

                // The progress bar is hidden only on success; on failure showError hides it as it
                // shows the error layout.
                progressBar.setVisibility(View.GONE);

                adapter.addItems(newVideos);
                // The loading row that loadMoreVideos removes first; none under an empty result.
                if (!newVideos.isEmpty()) adapter.addLoadingItem();

            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // The stack trace is printed, and the user sees a mapped message with a retry
                // button.
                t.printStackTrace();
                showError(t);
            }
        });
    }

    /**
     * Does nothing if the error layout is already hidden, so calling it after a successful load
     * leaves the progress bar alone.
     */
    private void hideError() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each opened video raises clickCount, including the one opened after an ad is dismissed. All
     * its details come from videos at selectedPosition.
     */
    private void openVideoActivity() {
        clickCount++;
        Intent passIntent = new Intent(SearchActivity.this, VidshowActivity.class);
        passIntent.putExtra("passVidCat", videos.get(selectedPosition).getCategory());
        passIntent.putExtra("passVidThumb", videos.get(selectedPosition).getVidThumb());
        passIntent.putExtra("passVidLink", videos.get(selectedPosition).getVidLink());
        passIntent.putExtra("passVidTime", videos.get(selectedPosition).getVidTime());
        passIntent.putExtra("passVidName", videos.get(selectedPosition).getVidName());
        passIntent.putExtra("passVidView", videos.get(selectedPosition).getVidViews());
        passIntent.putExtra("passVidLike", videos.get(selectedPosition).getVidLikes());
        startActivity(passIntent);
    }

    /**
     * Builds and loads a new interstitial for the placement and replaces the previous one. Its
     * dismissal callback is what opens the video that was tapped before the ad.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, AppUtils.interstitialAdPlacementId);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A new ad is requested right after dismissal, ready for the next interval. The
                // tapped video then opens, so the ad delays the video rather than replacing it.
                loadInterstitialAd();
                openVideoActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    public void addVideo(Video video) {
        videos.add(video);
    }

    /**
     * The parameter shadows the field of the same name, and addVideo appends each element to the
     * field.
     */
    public void addVideos(List<Video> videos) {
        for (Video video : videos) {
            addVideo(video);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is saved first, because the video may open later from the ad's dismissal
        // callback.
        selectedPosition = position;
        showAdOrOpenVideo();
    }

    @Override
    public void onRetry() {
        // Retries at currentPage, which is still the first page's value after a loadPage failure.
        loadPage();
    }

    public void showAdOrOpenVideo() {
        // The ad is shown once the count has reached the interval and an ad is ready.
        // Otherwise the video opens straight away.
        if (clickCount >= AppUtils.adClickInterval && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // Reset to 0 when the ad is shown. The openVideoActivity call that follows dismissal
            // brings it to 1.
            clickCount = 0;
        } else {
            openVideoActivity();
        }
    }

    @Override
    public void onAdError(AdError adError) {

    }

    @Override
    public void onAdsLoaded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat);
        // Must be set before loadPage, which reads the appLink base URL from these preferences.
        preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            // The category from the extra becomes both the query value and the screen title.
            category = getIntent().getStringExtra("catPass");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(category);

        // Requests a single native ad. The manager is handed to the adapter, and this activity's
        // listener callbacks are empty.
        nativeAdsManager = new NativeAdsManager(this, AppUtils.nativeAdPlacementId, 1);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);

        // Created before loadPage runs, because both response callbacks call methods on it.
        adapter = new VideoListAdapter(this, this, nativeAdsManager, this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        retryButton = (Button) findViewById(R.id.error_btn_retry);
        // The retry button uses the same path as the RetryListener callback that is also given to
        // the adapter.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        errorText = (TextView) findViewById(R.id.error_txt_cause);

        recyclerView.setAdapter(adapter);

        // Triggers are gated by isLoading and isLastPage, and each trigger raises currentPage
        // before loadMoreVideos reads it.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                loadingMore = true;
                currentPage++;
                loadMoreVideos();
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }
        });

        // The first page is requested before the interstitial, and interstitialAd stays unassigned
        // until loadInterstitialAd runs on the next line.
        loadPage();
        loadInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
