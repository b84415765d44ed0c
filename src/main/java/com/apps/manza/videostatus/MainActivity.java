/*
 * Builds the home screen: a horizontal category strip and two horizontal video rows, filled
 * through Retrofit from a base URL kept under "appLink" in the "MyPref" preferences. When that key
 * is empty, onCreate first fetches the link from Firebase Remote Config and loads the three lists
 * once a non-empty value arrives; otherwise it loads them at once. Taps on a top-row video go
 * through onFullVideoRequested, which every adClickInterval-th tap may show a Google interstitial
 * whose closing opens the video. Category and bottom-row taps raise adCounter and go through
 * showAdThenOpen, which may show a Facebook interstitial whose dismissal opens the next screen.
 * The fields clickType, selectedCategory, videoIndex and fullVideoIndex hold the pending choice
 * while an ad is on screen, so the ad listener can open the right item afterwards.
 */
package com.apps.manza.videostatus;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.VidUtl.AppController;
import com.apps.manza.videostatus.VidUtl.LoadingDialog;
import com.apps.manza.videostatus.adapter.CategoryAdapter;
import com.apps.manza.videostatus.adapter.FullVideoAdapter;
import com.apps.manza.videostatus.adapter.HomeVideoAdapter;
import com.apps.manza.videostatus.database.NotificationDatabase;
import com.apps.manza.videostatus.model.CategoryListResponse;
import com.apps.manza.videostatus.model.NotificationItem;
import com.apps.manza.videostatus.model.Video;
import com.apps.manza.videostatus.model.VideoListResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, AppUtils.CategoryClickListener, AppUtils.VideoClickListener, AppUtils.VideoSelectionListener, LoadingDialog.LoadingDialogListener {
    /**
     * True only when the permission is currently granted; requestStoragePermissions uses it to
     * decide which storage permission to ask for next.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Asks only when the permission is not yet granted, using request code 1, which is the code
     * onRequestPermissionsResult matches to continue the chain of requests.
     */
    private void requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    1);
        }
    }

    /**
     * Opened on the same "MyPref" file as sharedPrefs in onCreate, so the appLink that
     * fetchAppLink writes through sharedPrefs is what the three load methods read through this
     * field.
     */
    private SharedPreferences preferences;

    private NotificationDatabase notificationDatabase;
    /**
     * Static, so the list filled in onCreate from NotificationDatabase can be read from other
     * classes; each new onCreate replaces it with a fresh copy.
     */
    public static ArrayList<NotificationItem> notificationItems;
    private FirebaseRemoteConfig firebaseConfig;
    Button moreFullButton, moreVidButton;
    RecyclerView topVideosRecycler;

    private RecyclerView categoryRecycler, bottomVideosRecycler;


    private int page = 1;


    /**
     * Positions reported by the adapters index into these lists: topVideos feeds openFullVideo and
     * bottomVideos feeds the video branch of openNextScreen.
     */
    List<Video> topVideos = new ArrayList<>(), bottomVideos = new ArrayList<>();




    SharedPreferences sharedPrefs;
    /**
     * These hold the tapped position while an interstitial may be showing, so the ad listener can
     * open the matching item after the ad closes.
     */
    int fullVideoIndex, videoIndex;
    /**
     * The two counters are independent: videoClickCount paces the Google ad for top-row taps, and
     * adCounter paces the Facebook ad for category and bottom-row taps.
     */
    int videoClickCount = 0, adCounter = 0;
    /**
     * Fetches Remote Config with a 3600-second cache expiry. A successful fetch with a non-empty
     * value stores it and starts all three list loads. A failed fetch, or an empty value, calls
     * this method again, so it keeps fetching until a non-empty link arrives; the method itself
     * sets no limit on attempts.
     */
    private void fetchAppLink() {
        firebaseConfig.fetch(3600).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {


                    String link = firebaseConfig.getString("abcdefgh");
                    if (!link.equals("")) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("appLink", link);
                        // commit writes synchronously, so the link is already in the shared file
                        // when loadCategories and the other loaders read it through preferences on
                        // the next lines.
                        editor.commit();
                        loadCategories();
                        loadTopVideos();
                        loadBottomVideos();

                    }
                    else fetchAppLink();


                    // Makes the fetched values the active ones; this runs in both the stored-link
                    // branch and the branch that has just started another fetch.
                    firebaseConfig.activateFetched();
                }
                else {
                    fetchAppLink();
                }
            }
        });
    }

    /**
     * Requests JSON by GET and stores the whole response text under "Appdata". Errors are ignored,
     * so a failed request leaves any earlier stored value in place. onCreate calls it only when
     * AppUtils reports a network.
     */
    private void fetchAppData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                "https://www.appserver.example/appsserv/apps.php",
                (JSONObject) null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("Appdata", response.toString());
                        editor.commit();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }



    /**
     * Builds a Retrofit client on the stored appLink and asks CategoriesService for the category
     * list. Both callers run it only once appLink holds a non-empty value. A null body returns
     * early, and a failure is ignored, so in both cases the strip keeps whatever adapter it had.
     */
    private void loadCategories() {
        new Retrofit.Builder()
                .baseUrl(preferences.getString("appLink", ""))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppUtils.CategoriesService.class)
                .getCategories().enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call,
                          retrofit2.Response<CategoryListResponse> response) {
                CategoryListResponse categoryListResponse = response.body();
                if (categoryListResponse == null) return;
                categoryAdapter = new CategoryAdapter(categoryListResponse.getCategories(), MainActivity.this, MainActivity.this);
                categoryRecycler.setAdapter(categoryAdapter);
            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {}
        });
    }
    CategoryAdapter categoryAdapter;
    /**
     * Requests page "1" from TopVideosService. Each returned item is copied field by field into a
     * new Video tagged "0" and appended to topVideos, and a FullVideoAdapter over the whole list
     * is set on the top row. Because items are appended, a second call adds to the list rather
     * than replacing it, and positions shift accordingly. A null body or failure leaves the row
     * unchanged.
     */
    private void loadTopVideos() {
        new Retrofit.Builder().baseUrl(preferences.getString("appLink", "")).addConverterFactory(GsonConverterFactory.create()).build().create(AppUtils.TopVideosService.class).getVideos(String.valueOf(1)).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                VideoListResponse videoListResponse = response.body();
                if (videoListResponse == null) return;
                Video videoItem;
                for (int i = 0; i < videoListResponse.getAllVideos().size(); ++i) {
                    videoItem = new Video();
                    videoItem.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                    videoItem.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                    videoItem.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                    videoItem.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                    videoItem.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                    videoItem.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                    videoItem.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                    videoItem.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                    videoItem.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                    videoItem.setTag("0");
                    topVideos.add(videoItem);
                    topVideosAdapter = new FullVideoAdapter(topVideos, MainActivity.this, MainActivity.this);
                    topVideosRecycler.setAdapter(topVideosAdapter);
                }
            }
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {}
        });
    }
    FullVideoAdapter topVideosAdapter;
    /**
     * Worked example, assuming adClickInterval were 3: taps 1 and 2 open the video directly; tap 3
     * shows the Google interstitial if it is loaded, and the video then opens from onAdClosed, or
     * opens directly if no ad is ready; the count then returns to 0, so tap 6 is the next one that
     * can show an ad.
     */
    @Override
    public void onFullVideoRequested(int pos) {
        fullVideoIndex = pos;
        videoClickCount++;

        if (videoClickCount == AppUtils.adClickInterval) {
            if (googleInterstitialAd.isLoaded()) googleInterstitialAd.show();
            else openFullVideo();
            videoClickCount = 0;
        } else {
            openFullVideo();
        }
    }
    /**
     * Reads the topVideos entry at fullVideoIndex and passes seven of its fields as extras to
     * VidshowFullActivity; the extra keys are the same ones openNextScreen uses for
     * VidshowActivity.
     */
    private void openFullVideo() {
        Intent intent = new Intent(this, VidshowFullActivity.class);
        intent.putExtra("passVidCat", topVideos.get(fullVideoIndex).getCategory());
        intent.putExtra("passVidThumb", topVideos.get(fullVideoIndex).getVidThumb());
        intent.putExtra("passVidLink", topVideos.get(fullVideoIndex).getVidLink());
        intent.putExtra("passVidTime", topVideos.get(fullVideoIndex).getVidTime());
        intent.putExtra("passVidName", topVideos.get(fullVideoIndex).getVidName());
        intent.putExtra("passVidView", topVideos.get(fullVideoIndex).getVidViews());
        intent.putExtra("passVidLike", topVideos.get(fullVideoIndex).getVidLikes());
        startActivity(intent);
    }

    /**
     * Same flow as loadTopVideos, but it asks BottomVideosService, appends to bottomVideos and
     * shows the list through a HomeVideoAdapter on the bottom row.
     */
    private void loadBottomVideos() {
        new Retrofit.Builder().baseUrl(preferences.getString("appLink", "")).addConverterFactory(GsonConverterFactory.create()).build().create(AppUtils.BottomVideosService.class).getVideos(String.valueOf(1)).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                VideoListResponse videoListResponse = response.body();
                if (videoListResponse == null) return;
                Video videoItem;
                for (int i = 0; i < videoListResponse.getAllVideos().size(); ++i) {
                    videoItem = new Video();
                    videoItem.setVideoId(videoListResponse.getAllVideos().get(i).getVideoId());
                    videoItem.setCategory(videoListResponse.getAllVideos().get(i).getCategory());
                    videoItem.setCatThumb(videoListResponse.getAllVideos().get(i).getCatThumb());
                    videoItem.setVidThumb(videoListResponse.getAllVideos().get(i).getVidThumb());
                    videoItem.setVidLink(videoListResponse.getAllVideos().get(i).getVidLink());
                    videoItem.setVidTime(videoListResponse.getAllVideos().get(i).getVidTime());
                    videoItem.setVidName(videoListResponse.getAllVideos().get(i).getVidName());
                    videoItem.setVidViews(videoListResponse.getAllVideos().get(i).getVidViews());
                    videoItem.setVidLikes(videoListResponse.getAllVideos().get(i).getVidLikes());
                    videoItem.setTag("0");
                    bottomVideos.add(videoItem);
                    bottomVideosAdapter = new HomeVideoAdapter(bottomVideos, MainActivity.this, MainActivity.this);
                    bottomVideosRecycler.setAdapter(bottomVideosAdapter);
                }
            }
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {}
        });
    }
    HomeVideoAdapter bottomVideosAdapter;
    /**
     * The category and click type are stored before showAdThenOpen, because openNextScreen may run
     * later from onInterstitialDismissed and reads these fields only then.
     */
    @Override
    public void onCategorySelected(String cat) {
        this.selectedCategory = cat;
        clickType = "CAT";
        adCounter++;
        showAdThenOpen();
    }
    /**
     * Stores the position and click type for the same reason as onCategorySelected: the screen may
     * open only after the Facebook interstitial is dismissed.
     */
    @Override
    public void onVideoSelected(int pos) {
        adCounter++;
        clickType = "VID";
        this.videoIndex = pos;
        showAdThenOpen();
    }
    String clickType, selectedCategory;
    /**
     * Any clickType other than "VID" is treated as a category and opens CategoryActivity with the
     * stored category under "catPass". It must run only after one of the two selection callbacks
     * has set clickType, since equals is called on it.
     */
    private void openNextScreen() {
        Intent intent;
        if (clickType.equals("VID")) {
            intent = new Intent(this, VidshowActivity.class);
            intent.putExtra("passVidCat", bottomVideos.get(videoIndex).getCategory());
            intent.putExtra("passVidThumb", bottomVideos.get(videoIndex).getVidThumb());
            intent.putExtra("passVidLink", bottomVideos.get(videoIndex).getVidLink());
            intent.putExtra("passVidTime", bottomVideos.get(videoIndex).getVidTime());
            intent.putExtra("passVidName", bottomVideos.get(videoIndex).getVidName());
            intent.putExtra("passVidView", bottomVideos.get(videoIndex).getVidViews());
            intent.putExtra("passVidLike", bottomVideos.get(videoIndex).getVidLikes());
        } else {
            intent = new Intent(this, CategoryActivity.class);
            intent.putExtra("catPass", selectedCategory);
        }
        startActivity(intent);
    }

    /**
     * Facebook Ads
     */
    private InterstitialAd facebookInterstitialAd;

    /**
     * Replaced by a new instance on every loadGoogleAd call, because each interstitial instance is
     * loaded and shown once.
     */
    private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    /**
     * Asks for at most one permission per call, read before write. After a grant,
     * onRequestPermissionsResult calls this again, so granting read leads to the write prompt; a
     * denial ends the chain until the next onCreate.
     */
    private void requestStoragePermissions() {
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        else if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Permissions are requested early; the prompt is asynchronous, so the rest of onCreate
        // carries on without waiting for the answer.
        preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        requestStoragePermissions();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        moreFullButton = (Button) findViewById(R.id.btn_morefull);
        moreVidButton = (Button) findViewById(R.id.btn_morevid);


        setSupportActionBar(toolbar);




        notificationDatabase = new NotificationDatabase(this);
        // Copies the stored notifications into a new list, so later changes to the static list do
        // not touch the list the database returned.
        notificationItems = new ArrayList<>(notificationDatabase.getNotifications());

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });



        sharedPrefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The dialog receives this activity as its listener; onBackPressed shows it, and
        // goBackDefault performs the actual back navigation.
        loadingDialog = new LoadingDialog(this, this);
        loadingDialog.setCanceledOnTouchOutside(false);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        categoryRecycler = (RecyclerView) findViewById(R.id.recycer_cat);
        bottomVideosRecycler = (RecyclerView) findViewById(R.id.main_videos);





        // All three recyclers use horizontal linear layouts, so each list scrolls sideways.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));



        topVideosRecycler = (RecyclerView) findViewById(R.id.main_recycler);

        topVideosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomVideosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        topVideosRecycler.setItemAnimator(new DefaultItemAnimator());


        moreFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, FullVidActivity.class);
                startActivity(intent);
            }
        });






        moreVidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, VideoMoreLatestActivity.class);
                startActivity(intent);
            }
        });












        // Both interstitials start loading at creation, so one may be ready by the time a tap
        // reaches the ad interval.
        loadGoogleAd();
        loadFacebookAd();

        if (AppUtils.isNetworkAvailable(this)) fetchAppData();

        firebaseConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        // An empty appLink means no link has been stored yet, so the lists wait for fetchAppLink;
        // otherwise the stored link is used at once without a new fetch.
        if (preferences.getString("appLink", "").equals("")) fetchAppLink();
        else {
            loadCategories();
            loadTopVideos();
            loadBottomVideos();

        }


    }
    /**
     * Connects the search action view to this activity's searchable configuration, and routes
     * typed queries to onQueryTextSubmit and onQueryTextChange.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Ids that match none of the branches do nothing, but the drawer still closes and true is
     * returned, so the tapped item is still shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_saved) {
            Intent intent = new Intent(this, DownloadVideoActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            AppUtils.shareApp(this);
        }
        else if (id == R.id.nav_rate) {
            AppUtils.rateApp(this);

        }
        else if (id == R.id.nav_slideshow) {
            Intent intent = new Intent(this, FullVidActivity.class);
            startActivity(intent);

        }




        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled, and only a grant of the first result continues the
        // chain; a denial or an empty result array (a cancelled prompt) stops it.
        if (requestCode == 1) {
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                requestStoragePermissions();
            }
        }
    }
    /**
     * Creates and loads a fresh Google interstitial. onFullVideoRequested shows it only when
     * isLoaded is true.
     */
    public void loadGoogleAd() {
        googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The pending video opens first, then a new ad is loaded to replace the one just
                // shown, ready for the next interval tap.
                openFullVideo();
                loadGoogleAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                openFullVideo();
            }

            @Override
            public void onAdLeftApplication() { }

            @Override
            public void onAdOpened() { }

            @Override
            public void onAdLoaded() { }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        googleInterstitialAd.loadAd(adRequest);
    }
    /**
     * Creates and loads a fresh Facebook interstitial with the placement id from AppUtils. Most of
     * the listener methods are left empty; only dismissal acts.
     */
    private void loadFacebookAd() {
        facebookInterstitialAd = new InterstitialAd(this, AppUtils.interstitialAdPlacementId);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) { }

            @Override
            public void onAdLoaded(Ad ad) { }

            @Override
            public void onAdClicked(Ad ad) { }

            @Override
            public void onLoggingImpression(Ad ad) { }

            @Override
            public void onInterstitialDisplayed(Ad ad) { }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A new ad is loaded before the next screen opens, so a replacement is already
                // loading for the next interval.
                loadFacebookAd();
                openNextScreen();
            }
        });

        facebookInterstitialAd.loadAd();
    }
    /**
     * Once adCounter has reached AppUtils.adClickInterval, a loaded Facebook interstitial is
     * shown and the counter resets. The next screen then opens from onInterstitialDismissed
     * instead of here. In every other case the next screen opens at once.
     */
    public void showAdThenOpen() {
        // Uses >= rather than ==, so if the counter passes the interval while no ad is loaded, the
        // next tap with a loaded ad still shows one.
        if (adCounter >= AppUtils.adClickInterval) {
            if (facebookInterstitialAd.isAdLoaded()) {
                facebookInterstitialAd.show();
                adCounter = 0;
            } else openNextScreen();
        } else openNextScreen();
    }
    LoadingDialog loadingDialog;
    /**
     * The query text is sent under "catPass", the same key openNextScreen uses for a category.
     * Returning false lets SearchView also carry out its default action for the submit.
     */
    @Override
    public boolean onQueryTextSubmit(String cat) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("catPass", cat);
        startActivity(intent);
        return false;
    }


    /**
     * Returning false leaves text changes to SearchView; nothing is filtered as the user types.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    /**
     * Closes the drawer if it is open; otherwise it shows the loading dialog instead of leaving,
     * and the real back action comes later through goBackDefault.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            loadingDialog.show();
        }
    }
    /**
     * LoadingDialogListener callback that runs the default back handling, skipping the dialog
     * check in onBackPressed.
     */
    @Override
    public void goBackDefault() {
        super.onBackPressed();
    }
    /**
     * Sends a GET to the given URL through the shared Volley queue; the response and any error are
     * both ignored.
     */
    public void sendTrackingRequest(final String appUrl) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, appUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) { }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { }
        }
        );

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * On every resume, the current Firebase instance ID token is appended as the "tok" query
     * parameter and sent through sendTrackingRequest.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String uniqueId = FirebaseInstanceId.getInstance().getToken();
        sendTrackingRequest("https://appserver.example/vidstatusapp/tok.php?tok="+uniqueId);
    }
}
