/*
 * Drives MainActivity under Robolectric against the local stub API and checks what it visibly
 * does. That covers list sizes, the stored "appLink" and "Appdata" preferences, the token on the
 * server, the permission request, the intents started by taps and menu items, and the exit dialog.
 * Each test picks the API either through the system property read on startup or through
 * StubApi.useApi. It waits for asynchronous loads with StubApi.await and reads started intents
 * from the activity's shadow in the order they were started.
 */
package com.apps.manza.videostatus;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.apps.manza.videostatus.VidUtl.LoadingDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private String base;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Fetched for each test so it points at the running stub server. The "/api/" segment is
        // replaced below to reach the server's other paths.
        base = StubApi.base();
        // The same preference file that LoadingDialog reads, so tests can see and change what the
        // exit dialog will list.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Without this, a test that set the property would leave it in place for later tests,
        // which choose the API only through StubApi.useApi.
        System.clearProperty("firebase.remoteconfig.abcdefgh");
    }

    /**
     * Counts adapter items rather than laid-out rows, and gives 0 while a list has no adapter yet,
     * so it can be polled from the start.
     */
    static int count(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private MainActivity homeWithApps() throws Exception {
        StubApi.useApi(RuntimeEnvironment.getApplication(), base);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home screen has written some "Appdata", so a later back press finds apps
        // to list.
        StubApi.await("Appdata", () -> !prefs.getString("Appdata", "").isEmpty());
        return activity;
    }

    @Test
    public void homeLoadsListsFromRemoteConfigLinkStoresAppsAndSendsToken() throws Exception {
        // Only the system property names the API here. The assertion below shows the home screen
        // copies it into "appLink".
        System.setProperty("firebase.remoteconfig.abcdefgh", base);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubApi.await("home lists", () -> count(activity, R.id.recycer_cat) == 5
                && count(activity, R.id.main_recycler) == 20 && count(activity, R.id.main_videos) == 20);
        assertEquals(base, prefs.getString("appLink", ""));
        StubApi.await("Appdata", () -> prefs.getString("Appdata", "").contains("Photo Frames"));
        String token = FirebaseInstanceId.getInstance().getToken();
        StubApi.await("token on the server", () -> {
            try {
                // A failed fetch counts as "not there yet" rather than failing the test, so the
                // poll simply tries again.
                return StubApi.get(base.replace("/api/", "/vidstatusapp/tokens")).contains(token);
            } catch (Exception e) {
                return false;
            }
        });
        // Only the last permission request is checked: request code 1, asking for external-storage
        // read access alone.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void storedAppLinkIsUsedWithoutRemoteConfig() throws Exception {
        // No property is set, so the lists can only come from the link stored through useApi.
        StubApi.useApi(RuntimeEnvironment.getApplication(), base);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubApi.await("home lists", () -> count(activity, R.id.recycer_cat) == 5
                && count(activity, R.id.main_recycler) == 20 && count(activity, R.id.main_videos) == 20);

        // an error status from the server leaves the three lists empty
        StubApi.useApi(RuntimeEnvironment.getApplication(), base + "gone/");
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty result gives nothing to wait for. The test therefore waits a fixed 1.5 seconds
        // for the error answers, then checks that all three adapters stayed empty.
        long answered = System.currentTimeMillis() + 1500;
        StubApi.await("error answers", () -> System.currentTimeMillis() > answered);
        assertEquals(0, count(failed, R.id.recycer_cat) + count(failed, R.id.main_recycler) + count(failed, R.id.main_videos));
    }

    /**
     * Clicks the given child of the row's view and returns the next started intent.
     * findViewHolderForAdapterPosition gives null for a row not yet laid out, so callers wait for
     * rows first.
     */
    private static Intent tapRow(MainActivity activity, int listId, int viewId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeTapsAndButtonsOpenTheirScreens() throws Exception {
        StubApi.useApi(RuntimeEnvironment.getApplication(), base);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubApi.await("home lists laid out", () -> ((RecyclerView) activity.findViewById(R.id.recycer_cat)).getChildCount() > 0
                && ((RecyclerView) activity.findViewById(R.id.main_recycler)).getChildCount() > 0
                && ((RecyclerView) activity.findViewById(R.id.main_videos)).getChildCount() > 0);
        // The first category row is "Love", and its name travels as the "catPass" extra.
        Intent category = tapRow(activity, R.id.recycer_cat, R.id.main_lay, 0);
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Love", category.getStringExtra("catPass"));
        // the third tap on the top list is the interstitial's turn; no ad loads, so the video opens
        for (int tap = 0; tap < 3; tap++) {
            Intent full = tapRow(activity, R.id.main_recycler, R.id.main_lay, 1);
            assertEquals(VidshowFullActivity.class.getName(), full.getComponent().getClassName());
            assertEquals("funny_giggle_7", full.getStringExtra("passVidName"));
        }
        Intent video = tapRow(activity, R.id.main_videos, R.id.main_lay, 0);
        assertEquals(VidshowActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("passVidLink").endsWith(".mp4"));

        // Each click starts one intent and getNextStartedActivity consumes it, so each check must
        // follow its own click in order; the drawer's slideshow item also opens FullVidActivity.
        activity.findViewById(R.id.btn_morefull).performClick();
        assertEquals(FullVidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_morevid).performClick();
        assertEquals(VideoMoreLatestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_slideshow, 0);
        assertEquals(FullVidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The submitted text reaches SearchActivity unchanged as "catPass".
        activity.onQueryTextSubmit("sad");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("sad", search.getStringExtra("catPass"));
    }

    @Test
    public void backShowsPromotedAppsAndItsControlsStayOrExit() throws Exception {
        // Stored apps are needed so the dialog's grid has the three rows this test taps into.
        MainActivity activity = homeWithApps();
        activity.onBackPressed();
        // The back press shows the LoadingDialog instead of finishing the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        RecyclerView apps = dialog.findViewById(R.id.app_list);
        StubApi.await("apps laid out", () -> apps.getChildCount() == 3);
        apps.getChildAt(1).findViewById(R.id.vid_main_rel).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.daily.quotes", opened.getDataString());

        dialog.findViewById(R.id.btn_stay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press shows the dialog again, and its exit button finishes the home
        // screen.
        activity.onBackPressed();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogWithoutStoredAppsShowsAnEmptyList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removed after setup but before the back press. Because the dialog reads preferences on
        // every show, this removal alone makes its list empty.
        prefs.edit().remove("Appdata").commit();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.app_list)).getAdapter().getItemCount());
        assertTrue(dialog.findViewById(R.id.btn_exit).isShown() && dialog.findViewById(R.id.btn_stay).isShown());
    }

    @Test
    public void drawerSharesAndRatesTheApp() throws Exception {
        MainActivity activity = homeWithApps();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Share starts a chooser, and the send intent sits inside its EXTRA_INTENT; its text ends
        // with this app's package id.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.apps.manza.videostatus"));

        // The market-scheme intent is the one recorded, so the web fallback in AppUtils.rateApp is
        // not reached here.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.apps.manza.videostatus", rate.getDataString());
    }
}
