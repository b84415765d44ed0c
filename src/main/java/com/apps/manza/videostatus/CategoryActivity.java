/*
 * Fetches one category's videos from a Retrofit service whose base URL is the "appLink"
 * preference, and lists them in a RecyclerView with paged loading and Facebook native and
 * interstitial ads. onCreate wires the views, the adapter and an EndlessScrollListener, then calls
 * loadVideos for the first page. Each load-more raises page and calls loadNextPage. Both loaders
 * copy every returned video into a new tagged Video, append the batch to the adapter and to
 * videoList, and manage the adapter's trailing loading row. Clicks pass through openVideoOrAd,
 * which counts opens in adCounter and either starts VidshowActivity for the clicked entry of
 * videoList or shows the interstitial first.
 */
package com.apps.manza.videostatus;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.Utils.EndlessScrollListener;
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
 * Shows one category's videos with paged loading, and shows an interstitial ad in place of a video
 * open once the open count reaches AppUtils.adClickInterval.
 */
public class CategoryActivity extends AppCompatActivity implements AppUtils.ItemClickListener, com.apps.manza.videostatus.Utils.RetryListener, NativeAdsManager.Listener{

  VideoListAdapter adapter;
  LinearLayoutManager layoutManager;
  RecyclerView recyclerView;
  ProgressBar progressBar;
  LinearLayout errorLayout;
  Button retryButton;
  TextView errorText;
  SharedPreferences preferences;
  /**
   * Rebuilt on each successful response; holds only the latest batch.
   */
  List<Video> responseVideos;
  /**
   * Adapter position of the last click; openVideoScreen reads it, also when it runs later from
   * onInterstitialDismissed.
   */
  int position;
  private String category = "Trending";
  /**
   * True from onLoadMore until loadNextPage's callback clears it, so the scroll listener asks for
   * no second page meanwhile.
   */
  private boolean loading = false;
  private boolean lastPage = false;
  /**
   * page grows by one on every load-more; lastPage is set when it reaches pageLimit.
   */
  private int pageLimit = 5;
  /**
   * One-based page number sent to the service; onFailure in loadNextPage rolls it back by one.
   */
  private int page = 1;
  private InterstitialAd interstitialAd;
  private NativeAdsManager nativeAdsManager;
  /**
   * Every video handed to the adapter, in the same order, so openVideoScreen can index it by the
   * clicked position.
   */
  List<Video> videoList = new ArrayList<>();
  /**
   * Counts video opens since the last interstitial was shown.
   */
  private int adCounter = 0;

  /**
   * Acts only while the error layout is hidden, so a second failure keeps the first message.
   */
  private void showError(Throwable e) {
    if (errorLayout.getVisibility() == View.GONE) {
      errorLayout.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      errorText.setText(getErrorMessage(e));
    }
  }

  /**
   * The network check comes first, so a SocketTimeoutException while offline still gives the
   * no-internet text; any other online failure gives the unknown-error text.
   */
  private String getErrorMessage(Throwable e) {
    String errorMessage = getResources().getString(R.string.error_msg_unknown);
    if (!AppUtils.isNetworkAvailable(this)) {
      errorMessage = getResources().getString(R.string.error_msg_no_internet);
    } else if (e instanceof SocketTimeoutException) {
      errorMessage = getResources().getString(R.string.error_msg_timeout);
    }
    return errorMessage;
  }

  private void loadNextPage() {

    // A new Retrofit is built on every call from the stored "appLink", with an empty default when
    // it was never saved.
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(preferences.getString("appLink", ""))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    AppUtils.ApiService service = retrofit.create(AppUtils.ApiService.class);
    // The page goes as a string, e.g. page 3 is sent as "3".
    Call<VideoListResponse> apiCall = service.query(category, String.valueOf(page));
    apiCall.enqueue(new Callback<VideoListResponse>() {

      @Override
      public void onResponse(Call<VideoListResponse> apiCall, Response<VideoListResponse> apiResponse) {
        VideoListResponse response = apiResponse.body();
        // A missing body is routed to onFailure as an HttpException, so the page rollback and
        // toast apply to it too.
        if (response == null) {
          onFailure(apiCall, new HttpException(apiResponse));
          return;
        }
        // The loading row is dropped before appending so that, if re-added, it ends up last again.
        adapter.removeLoadingItem();
        loading = false;
        responseVideos = new ArrayList<>();
        for (int i = 0; i < response.getAllVideos().size(); i++) {
          // At indexes 8 and 16 an extra copy tagged "1" is added before the usual "0" entry, so a
          // 20-video page yields 22 entries.
          if(i==8||i==16){
            Video video1 = new Video();
            video1.setVideoId(response.getAllVideos().get(i).getVideoId());
            video1.setCategory(response.getAllVideos().get(i).getCategory());
            video1.setCatThumb(response.getAllVideos().get(i).getCatThumb());
            video1.setVidThumb(response.getAllVideos().get(i).getVidThumb());
            video1.setVidLink(response.getAllVideos().get(i).getVidLink());
            video1.setVidTime(response.getAllVideos().get(i).getVidTime());
            video1.setVidName(response.getAllVideos().get(i).getVidName());
            video1.setVidViews(response.getAllVideos().get(i).getVidViews());
            video1.setVidLikes(response.getAllVideos().get(i).getVidLikes());
            video1.setTag("1");
            responseVideos.add(video1);
          }
          Video video = new Video();
          video.setVideoId(response.getAllVideos().get(i).getVideoId());
          video.setCategory(response.getAllVideos().get(i).getCategory());
          video.setCatThumb(response.getAllVideos().get(i).getCatThumb());
          video.setVidThumb(response.getAllVideos().get(i).getVidThumb());
          video.setVidLink(response.getAllVideos().get(i).getVidLink());
          video.setVidTime(response.getAllVideos().get(i).getVidTime());
          video.setVidName(response.getAllVideos().get(i).getVidName());
          video.setVidViews(response.getAllVideos().get(i).getVidViews());
          video.setVidLikes(response.getAllVideos().get(i).getVidLikes());
          video.setTag("0");
          responseVideos.add(video);
        }
        addVideos(responseVideos);
        adapter.addItems(responseVideos);
        // With pageLimit 5, pages 2 to 4 get a fresh loading row; page 5 sets lastPage instead,
        // and the scroll listener stops asking.
        if (page != pageLimit) {
          adapter.addLoadingItem();
        } else {
          lastPage = true;
        }
      }

      @Override
      public void onFailure(Call<VideoListResponse> apiCall, Throwable throwable) {
        // The loading row stays, and the next scroll asks for the same page again.
        loading = false;
        page = page - 1;
        Toast.makeText(CategoryActivity.this, getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Loads the first page, and is also the retry path through onRetry.
   */
  private void loadVideos() {
    // Only has an effect after a failure, when the retry button made the error layout visible.
    showLoading();
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(preferences.getString("appLink", ""))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    AppUtils.ApiService service = retrofit.create(AppUtils.ApiService.class);
    Call<VideoListResponse> apiCall = service.query(category, String.valueOf(page));
    apiCall.enqueue(new Callback<VideoListResponse>() {


      @Override
      public void onResponse(Call<VideoListResponse> apiCall, Response<VideoListResponse> apiResponse) {
        VideoListResponse response = apiResponse.body();
        // Unlike loadNextPage, a missing body here ends in showError rather than a toast.
        if (response == null) {
          onFailure(apiCall, new HttpException(apiResponse));
          return;
        }
        // No effect unless the error layout is visible at this point.
        showLoading();
        responseVideos = new ArrayList<>();
        for (int i = 0; i < response.getAllVideos().size(); i++) {
          // Here the entries at indexes 8 and 16 are tagged "1" instead of "0", so the batch has
          // exactly as many entries as the response.
          if(i==8||i==16) {
           Video video1 = new Video();
            video1.setVideoId(response.getAllVideos().get(i).getVideoId());
            video1.setCategory(response.getAllVideos().get(i).getCategory());
            video1.setCatThumb(response.getAllVideos().get(i).getCatThumb());
            video1.setVidThumb(response.getAllVideos().get(i).getVidThumb());
            video1.setVidLink(response.getAllVideos().get(i).getVidLink());
            video1.setVidTime(response.getAllVideos().get(i).getVidTime());
            video1.setVidName(response.getAllVideos().get(i).getVidName());
            video1.setVidViews(response.getAllVideos().get(i).getVidViews());
            video1.setVidLikes(response.getAllVideos().get(i).getVidLikes());
            video1.setTag("1");
            responseVideos.add(video1);
          } else {
            Video video = new Video();
            video.setVideoId(response.getAllVideos().get(i).getVideoId());
            video.setCategory(response.getAllVideos().get(i).getCategory());
            video.setCatThumb(response.getAllVideos().get(i).getCatThumb());
            video.setVidThumb(response.getAllVideos().get(i).getVidThumb());
            video.setVidLink(response.getAllVideos().get(i).getVidLink());
            video.setVidTime(response.getAllVideos().get(i).getVidTime());
            video.setVidName(response.getAllVideos().get(i).getVidName());
            video.setVidViews(response.getAllVideos().get(i).getVidViews());
            video.setVidLikes(response.getAllVideos().get(i).getVidLikes());
            video.setTag("0");
            responseVideos.add(video);
          }
        }
        // videoList receives the same batch the adapter gets next, keeping both in step.
        addVideos(responseVideos);
        progressBar.setVisibility(View.GONE);
        adapter.addItems(responseVideos);
        // The loading row that loadNextPage removes first; none under an empty list.
        if (!responseVideos.isEmpty()) adapter.addLoadingItem();
      }

      @Override
      public void onFailure(Call<VideoListResponse> apiCall, Throwable throwable) {
        throwable.printStackTrace();
        showError(throwable);
      }
    });
  }

  private void showLoading() {
    if (errorLayout.getVisibility() == View.VISIBLE) {
      errorLayout.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Views, the adapter and the scroll listener are set up before loadVideos, whose callbacks use
   * adapter, progressBar and errorLayout.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cat);
    preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    try {
      Intent intent = getIntent();
      // Every request and the title use the "catPass" extra passed by the starting Intent.
      category = intent.getStringExtra("catPass");
    } catch (Exception e) {
      e.printStackTrace();
    }
    setTitle(category);
    // The manager requests one native ad and is handed to the adapter, with this activity as its
    // listener.
    nativeAdsManager = new NativeAdsManager(this, AppUtils.nativeAdPlacementId,1);
    nativeAdsManager.loadAds();
    nativeAdsManager.setListener(this);
    recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
    adapter = new VideoListAdapter(this,this, nativeAdsManager,this);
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
    // isLoading and isLastPage report the fields back to the listener, which decides when
    // onLoadMore runs.
    recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
      @Override
      protected void onLoadMore() {
        loading = true;
        // Raised before the request; loadNextPage's onFailure lowers it again so the same page is
        // asked for next time.
        page = page + 1;
        loadNextPage();
      }

      @Override
      public boolean isLastPage() {
        return lastPage;
      }

      @Override
      public boolean isLoading() {
        return loading;
      }
    });
    loadVideos();
    // The first interstitial starts loading here so that one may be ready by the time adCounter
    // reaches the interval.
    loadInterstitialAd();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void addVideo(Video video) {
    videoList.add(video);
  }

  /**
   * Appends in order without checking for repeats.
   */
  public void addVideos(List<Video> videoItems) {
    for (Video video : videoItems) {
      addVideo(video);
    }
  }

  /**
   * adCounter rises on every open, including the one that follows a dismissed interstitial.
   */
  private void openVideoScreen(){
    adCounter++;
    Intent intent = new Intent(this, VidshowActivity.class);
    intent.putExtra("passVidCat",videoList.get(position).getCategory());
    intent.putExtra("passVidThumb",videoList.get(position).getVidThumb());
    intent.putExtra("passVidLink",videoList.get(position).getVidLink());
    intent.putExtra("passVidTime",videoList.get(position).getVidTime());
    intent.putExtra("passVidName",videoList.get(position).getVidName());
    intent.putExtra("passVidView",videoList.get(position).getVidViews());
    intent.putExtra("passVidLike",videoList.get(position).getVidLikes());
    startActivity(intent);
  }

  /**
   * Builds a new InterstitialAd on each call; the old instance is replaced rather than reloaded.
   */
  private void loadInterstitialAd(){
    this.interstitialAd = new InterstitialAd(this, AppUtils.interstitialAdPlacementId);
    interstitialAd.setAdListener(new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {

      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        // The next ad is requested before the deferred video opens, so a new one can be loading
        // while the video plays.
        loadInterstitialAd();
        openVideoScreen();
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

  @Override
  public void onItemClick(int position) {
    // Stored in a field because the open may happen later from the ad listener, not in this call.
    this.position = position;
    openVideoOrAd();
  }

  @Override
  public void onRetry() {
    loadVideos();
  }

  /**
   * With an interval of 3 and an ad ready, clicks one to three open directly, click four shows the
   * ad and sets adCounter to 0, and the open after dismissal makes it 1; so the next ad comes on
   * click seven. Without a loaded ad, the video opens and adCounter keeps growing.
   */
  public void openVideoOrAd(){
    // The ad replaces the video open once the count has reached the limit and an ad has loaded;
    // the video then opens from onInterstitialDismissed.
    if(adCounter >= AppUtils.adClickInterval && interstitialAd.isAdLoaded()){
      interstitialAd.show();
      adCounter=0;
    }else {
      openVideoScreen();
    }
  }

  @Override
  public void onAdsLoaded() {

  }

  @Override
  public void onAdError(AdError adError) {

  }
}
