/*
 * Exercises the four list screens and the player's list against the stub API. It covers how rows
 * map to the server's pages, where ad slots sit, paging on scroll, the error view and toast,
 * retry, and the guard rules of EndlessScrollListener on their own. The expected names come
 * straight from the stub's JSON through names, so assertions compare list positions with indexes
 * into each page. Most steps wait with StubApi.await because loading and layout are asynchronous.
 * setUp points every screen at the working base before each test.
 */
package com.apps.manza.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apps.manza.videostatus.Utils.EndlessScrollListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        base = StubApi.base();
        StubApi.useApi(RuntimeEnvironment.getApplication(), base);
        StubApi.forgetFileProviderRoots();
    }

    /** Video names of one list page, as the stub server sends them. */
    private List<String> names(String path) throws Exception {
        List<String> names = new ArrayList<>();
        // Pulls each "vid_name" value from the raw page text in order, so list index i holds the
        // page's i-th video.
        Matcher m = Pattern.compile("\"vid_name\":\"([^\"]*)\"").matcher(StubApi.get(base + path));
        while (m.find()) names.add(m.group(1));
        return names;
    }

    private static <T extends Activity> T open(Class<T> screen, String catPass) {
        // Screens that need a category or search text read it from "catPass".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("catPass", catPass);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.main_recycler);
    }

    /** Taps the row at position (scrolled into view) and returns the screen it opened. */
    private static Intent tap(Activity activity, int position) throws Exception {
        RecyclerView list = list(activity);
        // Rows off screen have no view holder, so the list scrolls first and the wait holds until
        // the holder exists.
        list.scrollToPosition(position);
        StubApi.await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_lay).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void scrollToEnd(Activity activity, int expectedCount) throws Exception {
        RecyclerView list = list(activity);
        // Showing the last row is what makes the screen ask for the next page. The wait compares
        // with ==, so expectedCount must be exact.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StubApi.await(expectedCount + " rows", () -> list.getAdapter().getItemCount() == expectedCount);
    }

    @Test
    public void categoryListsItsVideosPagesOnScrollAndOpensTheTappedOne() throws Exception {
        CategoryActivity activity = open(CategoryActivity.class, "Love");
        List<String> page1 = names("videos/category?cat=Love&page=1");
        List<String> page2 = names("videos/category?cat=Love&page=2");
        StubApi.await("page 1", () -> list(activity).getAdapter().getItemCount() >= 20);
        // The title is the "catPass" text exactly as it was passed.
        assertEquals("Love", activity.getTitle().toString());
        // every tap opens the video: the interstitial stand-in never loads, whatever the count
        for (int tap = 0; tap < AppUtils_adClickInterval() + 1; tap++) {
            Intent opened = tap(activity, 0);
            assertEquals(VidshowActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(page1.get(0), opened.getStringExtra("passVidName"));
        }
        // Once page 2 arrives, the list holds 20 page-1 rows, page 2's rows and one trailing row.
        scrollToEnd(activity, 20 + page2.size() + 1);
        // Position 20 is page 2's first video and position 19 is page 1's last. This screen adds
        // no ad slots, so positions run straight on across pages.
        assertEquals(page2.get(0), tap(activity, 20).getStringExtra("passVidName"));
        assertEquals(page1.get(19), tap(activity, 19).getStringExtra("passVidName"));
    }

    /**
     * Read from AppUtils so that the tap loop above stays one past the interval if the interval
     * changes.
     */
    private static int AppUtils_adClickInterval() {
        return com.apps.manza.videostatus.Utils.AppUtils.adClickInterval;
    }

    @Test
    public void searchListsTheVideosOfTheTypedTextOrNone() throws Exception {
        SearchActivity found = open(SearchActivity.class, "FUNNY");
        // The upper-case "FUNNY" still finds videos, and the tapped row's category comes back as
        // "Funny", not as the typed text.
        StubApi.await("results", () -> list(found).getAdapter().getItemCount() >= 10);
        Intent opened = tap(found, 0);
        assertEquals(VidshowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Funny", opened.getStringExtra("passVidCat"));

        SearchActivity none = open(SearchActivity.class, "no such thing");
        // With no match there is no list change to wait for, so the hidden progress bar marks the
        // end of loading. The adapter then holds no rows at all, not even a trailing one.
        StubApi.await("empty result", () -> none.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        assertEquals(0, list(none).getAdapter().getItemCount());
    }

    @Test
    public void fullVideosGridOpensTheFullScreenPlayer() throws Exception {
        FullVidActivity activity = Robolectric.buildActivity(FullVidActivity.class).setup().get();
        List<String> page1 = names("videos/full?page=1");
        // this screen's first page also gets an ad slot before its entries 8 and 16
        StubApi.await("page 1", () -> list(activity).getAdapter().getItemCount() == 22 + 1);
        // Position 3 comes before the first ad slot, so it maps unchanged to page index 3.
        Intent opened = tap(activity, 3);
        assertEquals(VidshowFullActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page1.get(3), opened.getStringExtra("passVidName"));
        assertTrue(opened.getStringExtra("passVidLink").endsWith(".mp4"));
    }

    @Test
    public void latestVideosPageTwoKeepsPositionsAroundTheAdSlots() throws Exception {
        VideoMoreLatestActivity activity = Robolectric.buildActivity(VideoMoreLatestActivity.class).setup().get();
        List<String> page1 = names("videos/latest?page=1");
        List<String> page2 = names("videos/latest?page=2");
        StubApi.await("page 1", () -> list(activity).getAdapter().getItemCount() == 21);
        // page 1: entries 8 and 16 are ad slots in place of their videos
        assertEquals(page1.get(7), tap(activity, 7).getStringExtra("passVidName"));
        // Position 9 lies past the slot at 8, which replaces a video rather than shifting the
        // rest, so it still maps to index 9.
        assertEquals(page1.get(9), tap(activity, 9).getStringExtra("passVidName"));
        // page 2: an ad slot is added before its entries 8 and 16, 22 entries from position 20
        scrollToEnd(activity, 20 + 22 + 1);
        // Page 2 starts at position 20. Index 7 sits at 20 + 7 = 27. Index 8 is pushed on by the
        // slot before it to 20 + 8 + 1 = 29. Index 16 is pushed by two slots to 20 + 16 + 2 = 38.
        assertEquals(page2.get(7), tap(activity, 27).getStringExtra("passVidName"));
        assertEquals(page2.get(8), tap(activity, 29).getStringExtra("passVidName"));
        assertEquals(page2.get(16), tap(activity, 38).getStringExtra("passVidName"));
    }

    @Test
    public void loadErrorsShowTheirMessageAndRetryLoads() throws Exception {
        int closedPort;
        // Binding port 0 and then closing it yields a local port with nothing listening.
        // Connections are refused, and the screen reports the unknown-error text.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        StubApi.useApi(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closedPort + "/api/");
        CategoryActivity activity = open(CategoryActivity.class, "Sad");
        View error = activity.findViewById(R.id.error_layout);
        StubApi.await("error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_msg_unknown), ((TextView) activity.findViewById(R.id.error_txt_cause)).getText().toString());

        // Only the link changes before the retry, so a list that loads afterwards shows the retry
        // button reloads.
        StubApi.useApi(activity, base);
        activity.findViewById(R.id.error_btn_retry).performClick();
        StubApi.await("list after retry", () -> list(activity).getAdapter().getItemCount() >= 10);
        assertEquals(View.GONE, error.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network, the search screen shows the no-internet text, even though the
        // address is the same refused port that gave the unknown error above.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StubApi.useApi(activity, "http://127.0.0.1:" + closedPort + "/api/");
        SearchActivity offline = open(SearchActivity.class, "Sad");
        StubApi.await("error view", () -> offline.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_msg_no_internet), ((TextView) offline.findViewById(R.id.error_txt_cause)).getText().toString());
    }

    @Test
    public void anErrorStatusShowsTheErrorViewOnEveryListScreen() throws Exception {
        StubApi.useApi(RuntimeEnvironment.getApplication(), base + "gone/");
        // One set of extras serves all five screens, and each copy is given its own target class.
        Intent extras = new Intent().putExtra("catPass", "Sad").putExtra("passVidCat", "Sad").putExtra("passVidName", "sad_rain_4")
                .putExtra("passVidLink", base.replace("/api/", "/files/clip-sad.mp4"));
        for (Class<? extends Activity> screen : Arrays.asList(CategoryActivity.class, SearchActivity.class,
                FullVidActivity.class, VideoMoreLatestActivity.class, VidshowActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
            StubApi.await(screen.getSimpleName() + " error view", () -> activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
            // The "gone/" path answers with an error status, and every screen shows that as the
            // unknown-error text.
            assertEquals(activity.getString(R.string.error_msg_unknown), ((TextView) activity.findViewById(R.id.error_txt_cause)).getText().toString());
        }
    }

    /** Moves the list to its top and back to its end, so that its scroll listener runs. */
    private static void bounce(RecyclerView list) {
        list.scrollToPosition(0);
        // Running the main looper's queued work between the two moves lets the first take effect
        // before the second is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /**
     * Page 2 gets an error status once: its error shows, and the next scroll asks for page 2 again.
     * Scrolling on ends at page 5, the last, where the loading row goes for good.
     */
    private void failedPageIsAskedForAgainAndPagingEnds(Activity activity, int firstCount, int secondCount, int lastCount) throws Exception {
        RecyclerView list = list(activity);
        StubApi.await("page 1", () -> list.getAdapter().getItemCount() == firstCount);
        // From here on, the next page request gets an error status.
        StubApi.useApi(activity, base + "gone/");
        // Clears earlier toasts so the wait below sees only the one this failure shows.
        ShadowToast.reset();
        bounce(list);
        StubApi.await("error toast", () -> activity.getString(R.string.error_msg_unknown).equals(ShadowToast.getTextOfLatestToast()));
        StubApi.useApi(activity, base);
        StubApi.await("page 2", () -> {
            // Bouncing inside the condition repeats the scroll on each poll until the retried page
            // lands.
            bounce(list);
            return list.getAdapter().getItemCount() == secondCount;
        });
        StubApi.await("last page", () -> {
            bounce(list);
            return list.getAdapter().getItemCount() == lastCount;
        });
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndPagingEndsOnEveryListScreen() throws Exception {
        // In these counts, 21 is 20 rows plus one trailing row. The full-video grid starts at 23:
        // its 20 entries, two ad slots and the trailing row. The latest list's 43 matches the 20 +
        // 22 + 1 of its page-2 test.
        failedPageIsAskedForAgainAndPagingEnds(open(CategoryActivity.class, "Love"), 21, 25, 24);
        failedPageIsAskedForAgainAndPagingEnds(open(SearchActivity.class, "Love"), 21, 25, 24);
        failedPageIsAskedForAgainAndPagingEnds(Robolectric.buildActivity(FullVidActivity.class).setup().get(), 23, 34, 33);
        failedPageIsAskedForAgainAndPagingEnds(Robolectric.buildActivity(VideoMoreLatestActivity.class).setup().get(), 21, 43, 64);
        Intent watch = new Intent(RuntimeEnvironment.getApplication(), VidshowActivity.class).putExtra("passVidCat", "Love")
                .putExtra("passVidName", "love_heart_1").putExtra("passVidLink", base.replace("/api/", "/files/clip-love.mp4"));
        // The player screen's list pages with the same counts as the category screen.
        failedPageIsAskedForAgainAndPagingEnds(Robolectric.buildActivity(VidshowActivity.class, watch).setup().get(), 21, 25, 24);
    }

    @Test
    public void aServerThatNeverAnswersShowsTheTimeoutMessage() throws Exception {
        // The socket stays open but never answers, so the request hangs until it times out, and
        // the timeout text shows instead of the unknown-error one.
        try (ServerSocket silent = new ServerSocket(0)) {
            StubApi.useApi(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + silent.getLocalPort() + "/api/");
            FullVidActivity activity = Robolectric.buildActivity(FullVidActivity.class).setup().get();
            StubApi.await("error view", () -> activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.error_msg_timeout), ((TextView) activity.findViewById(R.id.error_txt_cause)).getText().toString());
        }
    }

    /** A list manager that reports the counts it is given. */
    private static class FixedLayoutManager extends LinearLayoutManager {
        /**
         * Numbers the test sets directly, so the scroll listener's checks run without any real
         * layout.
         */
        int children, items, first;

        FixedLayoutManager() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public int getChildCount() {
            return children;
        }

        @Override
        public int getItemCount() {
            return items;
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return first;
        }
    }

    @Test
    public void endlessScrollAsksForMoreOnlyAtTheEndWhenIdleAndNotOnTheLastPage() {
        FixedLayoutManager manager = new FixedLayoutManager();
        boolean[] state = new boolean[2]; // loading, last page
        List<String> calls = new ArrayList<>();
        // Records each onLoadMore call. The two flags drive isLoading and isLastPage.
        EndlessScrollListener listener = new EndlessScrollListener(manager) {
            @Override
            protected void onLoadMore() {
                calls.add("more");
            }

            @Override
            public boolean isLastPage() {
                return state[1];
            }

            @Override
            public boolean isLoading() {
                return state[0];
            }
        };
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        manager.children = 5;
        manager.items = 20;
        manager.first = 14;
        // Five visible rows from position 14 reach row 18 of 20, short of the end, so there is no
        // call.
        listener.onScrolled(view, 0, 10);
        assertEquals(0, calls.size());
        manager.first = 15;
        // From position 15 the visible rows reach 19, the last of 20, so there is exactly one
        // call.
        listener.onScrolled(view, 0, 10);
        assertEquals(1, calls.size());
        state[0] = true;
        // Loading blocks the call even at the end of the list.
        listener.onScrolled(view, 0, 10);
        state[0] = false;
        state[1] = true;
        // Being on the last page blocks it as well.
        listener.onScrolled(view, 0, 10);
        state[1] = false;
        manager.children = 0;
        manager.items = 0;
        manager.first = -1;
        // An empty list with no visible position asks for nothing. The final count of 1 confirms
        // that none of the three blocked cases called.
        listener.onScrolled(view, 0, 10);
        assertEquals(1, calls.size());
    }
}
