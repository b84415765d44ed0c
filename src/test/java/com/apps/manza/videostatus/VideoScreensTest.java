/*
 * Robolectric tests of the watch screen VidshowActivity and the full-screen VidshowFullActivity,
 * run against the stub server. setUp points "appLink" at the server, derives its files URL, mounts
 * storage and clears FileProvider's cached roots. video builds the launch intent both screens
 * read, saved names the place a download lands, and clip reads the server's copy of a clip from
 * disk for byte comparison. The tests cover display and liking, missing storage, full-screen
 * playback, downloads with progress and failure, and sharing through a content URI.
 */
package com.apps.manza.videostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.VidUtl.JCVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private String files;

    @Before
    public void setUp() throws Exception {
        String base = StubApi.base();
        files = base.replace("/api/", "/files/");
        StubApi.useApi(RuntimeEnvironment.getApplication(), base);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without this, the cache would keep roots from an earlier test's storage directory, and
        // share URIs would resolve against that directory.
        StubApi.forgetFileProviderRoots();
    }

    /**
     * Thumbnail and clip URLs follow the lower-cased category: "Sad" gives thumb-sad.png and
     * clip-sad.mp4.
     */
    private Intent video(Class<?> screen, String name, String category) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("passVidCat", category)
                .putExtra("passVidThumb", files + "thumb-" + category.toLowerCase() + ".png")
                .putExtra("passVidLink", files + "clip-" + category.toLowerCase() + ".mp4")
                .putExtra("passVidTime", "0:20")
                .putExtra("passVidName", name)
                .putExtra("passVidView", "1234")
                .putExtra("passVidLike", "41");
    }

    private static File saved(String name) {
        // A name such as "../escaped" resolves outside the folder, to escaped.mp4 in the storage
        // root.
        return new File(Environment.getExternalStorageDirectory(), AppUtils.folderName + "/" + name + ".mp4");
    }

    private byte[] clip(String category) throws Exception {
        // Reads from the same data directory as base(), so the category must be lower case;
        // "funny" gives files/clip-funny.mp4.
        return Files.readAllBytes(new File(System.getProperty("stub.data.dir", "stubs/server/data"), "files/clip-" + category + ".mp4").toPath());
    }

    private static String text(VidshowActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void watchShowsTheVideoLikesAndRebindsToATappedRelatedVideo() throws Exception {
        VidshowActivity activity = Robolectric.buildActivity(VidshowActivity.class, video(VidshowActivity.class, "sad_rain_4", "Sad")).setup().get();
        // The displayed name swaps underscores for spaces, so "sad_rain_4" shows as "sad rain 4".
        assertEquals("sad rain 4", text(activity, R.id.txt_name));
        assertEquals("1234", text(activity, R.id.txt_view));
        assertEquals("41 Download", text(activity, R.id.txt_like));

        // Before the tap the likes read "41 Download"; liking turns the thumb red and shows 41 + 1
        // = 42 without the suffix.
        activity.findViewById(R.id.lay_like).performClick();
        assertEquals(R.drawable.thumb_red_up, shadowOf(((ImageView) activity.findViewById(R.id.img_like)).getDrawable()).getCreatedFromResId());
        assertEquals("42", text(activity, R.id.txt_like));

        RecyclerView related = activity.findViewById(R.id.main_recycler);
        // Related videos load asynchronously from the stub server; the wait also needs a laid-out
        // child so that the view holder at position 0 is not null.
        StubApi.await("related videos", () -> related.getAdapter().getItemCount() == 10 + 1 && related.getChildCount() > 0);
        String relatedName = ((TextView) related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_vid_name)).getText().toString();
        related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_lay).performClick();
        // Tapping a related video rebinds this same activity rather than starting another.
        assertEquals(relatedName, text(activity, R.id.txt_name));
    }

    @Test
    public void watchWithoutStorageSaysSoAndStillSetsUpThePlayer() {
        // Overrides the mounted state set in setUp.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Intent intent = video(VidshowActivity.class, "sad_rain_4", "Sad");
        VidshowActivity activity = Robolectric.buildActivity(VidshowActivity.class, intent).setup().get();
        assertEquals("Oops!! There is no SD Card.", ShadowToast.getTextOfLatestToast());
        // The warning toast does not stop the player from receiving the clip link.
        assertEquals(intent.getStringExtra("passVidLink"), ((JCVideoPlayerStandard) activity.findViewById(R.id.custom_videoplayer_standard)).url);
    }

    @Test
    public void fullScreenPlaysTheLinkWhenPrepared() throws Exception {
        Intent intent = video(VidshowFullActivity.class, "love_heart_1", "Love");
        VidshowFullActivity activity = Robolectric.buildActivity(VidshowFullActivity.class, intent).setup().get();
        android.widget.VideoView player = activity.findViewById(R.id.video_view);
        assertEquals(intent.getStringExtra("passVidLink"), shadowOf(player).getVideoURIString());
        // Robolectric never prepares media, so the test fires the prepared listener by hand with a
        // null player; the video then playing shows that the screen starts playback on prepare.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue(player.isPlaying());
    }

    @Test
    public void downloadSavesTheServersBytesOnceThenSaysAlreadyDownloaded() throws Exception {
        VidshowActivity activity = Robolectric.buildActivity(VidshowActivity.class, video(VidshowActivity.class, "funny_prank_2", "Funny")).setup().get();
        File file = saved("funny_prank_2");
        activity.findViewById(R.id.img_doenload).performClick();
        // The download runs in the background and reports success only through a toast.
        StubApi.await("download", () -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(clip("funny"), Files.readAllBytes(file.toPath()));

        // The second tap answers at once, with no wait, because the file already exists.
        activity.findViewById(R.id.img_doenload).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadReportsPercentagesUpTo100AndANameOutsideTheFolderFailsWritingNothing() throws Exception {
        VidshowActivity activity = Robolectric.buildActivity(VidshowActivity.class, video(VidshowActivity.class, "festival_eid_3", "Festival")).setup().get();
        List<Integer> progress = new ArrayList<>();
        // An anonymous DownloadTask records every progress value it reports, then calls super so
        // the activity's own handling still runs.
        activity.new DownloadTask() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                progress.add(values[0]);
                super.onProgressUpdate(values);
            }
        }.execute(files + "clip-festival.mp4");
        // Waits for the file length the test expects, a non-empty progress list and a last value
        // of 100.
        StubApi.await("download", () -> saved("festival_eid_3").length() == 12024 && !progress.isEmpty() && progress.get(progress.size() - 1) == 100);
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i - 1) <= progress.get(i));

        // A video name containing "../" must not let the full-screen download write outside the
        // folder.
        Intent outside = video(VidshowFullActivity.class, "../escaped", "Sad");
        VidshowFullActivity full = Robolectric.buildActivity(VidshowFullActivity.class, outside).setup().get();
        full.findViewById(R.id.fab_download).performClick();
        StubApi.await("download finished", () -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escaped.mp4").exists());
    }

    @Test
    public void aDownloadTheServerCannotServeIsReportedLeavesNoFileAndSharesNothing() throws Exception {
        // Points the link at a file the stub server does not serve.
        Intent missing = video(VidshowActivity.class, "sad_gone_1", "Sad").putExtra("passVidLink", files + "missing.mp4");
        VidshowActivity activity = Robolectric.buildActivity(VidshowActivity.class, missing).setup().get();
        // The img_wapp share downloads first, and a failed download must start no share intent.
        activity.findViewById(R.id.img_wapp).performClick();
        StubApi.await("download failed", () -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Copies the intent and changes only its class, so the full-screen activity gets the same
        // extras.
        VidshowFullActivity full = Robolectric.buildActivity(VidshowFullActivity.class, new Intent(missing).setClass(activity, VidshowFullActivity.class)).setup().get();
        // Clears the earlier "Download Failed" toast so the next wait cannot pass on it.
        ShadowToast.reset();
        full.findViewById(R.id.fab_share).performClick();
        StubApi.await("download failed", () -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(full).getNextStartedActivity());
        assertFalse(saved("sad_gone_1").exists());
    }

    private static Intent sent(Intent started) {
        // A share may be started wrapped in a chooser or directly; this returns the inner
        // EXTRA_INTENT for a chooser and the intent itself otherwise.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void shareDownloadsFirstThenSendsTheFilesContentUri() throws Exception {
        VidshowActivity activity = Robolectric.buildActivity(VidshowActivity.class, video(VidshowActivity.class, "motivation_rise_1", "Motivation")).setup().get();
        activity.findViewById(R.id.img_wapp).performClick();
        // peek leaves the intent queued, so the following get still returns it.
        StubApi.await("download and share", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent whatsapp = sent(chooser);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("video/*", whatsapp.getType());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Uri uri = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI comes from FileProvider under the app's provider authority, not from a file
        // path.
        assertEquals("com.apps.manza.videostatus.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + AppUtils.folderName + "/motivation_rise_1.mp4"));
        assertArrayEquals(clip("motivation"), Files.readAllBytes(saved("motivation_rise_1").toPath()));

        // The file is already saved, so the img_insta share starts at once and carries the same
        // URI.
        activity.findViewById(R.id.img_insta).performClick();
        Intent insta = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals(uri, insta.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.img_facebook).performClick();
        assertEquals("com.facebook.katana", sent(shadowOf(activity).getNextStartedActivity()).getPackage());
        activity.findViewById(R.id.img_more).performClick();
        Intent more = sent(shadowOf(activity).getNextStartedActivity());
        // The generic share names no package and grants read access to the content URI.
        assertNull(more.getPackage());
        assertTrue((more.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        VidshowFullActivity full = Robolectric.buildActivity(VidshowFullActivity.class, video(VidshowFullActivity.class, "motivation_rise_1", "Motivation")).setup().get();
        full.findViewById(R.id.fab_share).performClick();
        Intent fullShare = sent(shadowOf(full).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, fullShare.getAction());
        assertEquals(uri, fullShare.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
