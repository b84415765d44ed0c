/*
 * Collects what several screens share: constants, the selection handed from the saved-files list
 * to the player, click callbacks for the lists, Retrofit endpoint interfaces whose paths are
 * relative to a base URL, and stateless helpers for network checks, screen width, sharing and
 * rating. The selection fields are plain mutable statics, so whoever opens the player must write
 * them first, and a later selection overwrites an earlier one.
 */
package com.apps.manza.videostatus.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.apps.manza.videostatus.model.CategoryListResponse;
import com.apps.manza.videostatus.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Shared constants, list callbacks, the web API (relative to the stored "appLink" base URL) and
 * small helpers used by the screens.
 */
public class AppUtils {

    /** Folder under external storage that downloads are written to and "saved" lists. */
    public static final String folderName = "VideoStatus";
    public static final String nativeAdPlacementId = "NATIVE_PLACEMENT_ID";
    public static final String interstitialAdPlacementId = "INTERSTITIAL_PLACEMENT_ID";
    /** Number of opened videos after which an interstitial is tried. */
    public static final int adClickInterval = 3;

    /** The saved video picked in DownloadVideoActivity, read by DownloadVideoPlayActivity. */
    public static String selectedFilePath;
    /**
     * Shown as the player's title beside selectedFilePath.
     */
    public static String selectedFileName;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface CategoryClickListener {
        void onCategorySelected(String category);
    }

    public interface VideoClickListener {
        void onFullVideoRequested(int position);
    }

    public interface VideoSelectionListener {
        void onVideoSelected(int position);
    }

    public interface CategoriesService {
        @GET("categories")
        Call<CategoryListResponse> getCategories();
    }

    /** Full-screen ("full") videos, paged from 1. */
    public interface TopVideosService {
        /**
         * The page goes as query text, so page=2 asks for the second page.
         */
        @GET("videos/full")
        Call<VideoListResponse> getVideos(@Query("page") String page);
    }

    /** Latest videos, paged from 1. */
    public interface BottomVideosService {
        @GET("videos/latest")
        Call<VideoListResponse> getVideos(@Query("page") String page);
    }

    /** Videos of one category (a search text is sent the same way), paged from 1. */
    public interface ApiService {
        @GET("videos/category")
        Call<VideoListResponse> query(@Query("cat") String category, @Query("page") String page);
    }

    /**
     * Gives false when the service is unavailable, when no network is active, or when the active
     * one is not connected. The list tests clear the active network to get the no-internet
     * message.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The width in pixels of the default display, as getMetrics reports it.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the store's web address for this app, built from the package name, so
        // the link follows the package.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void rateApp(Context context) {
        try {
            // Tries the store app's market scheme first. Only when no activity can handle that
            // does the same page open as a web address.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
