/*
 * Robolectric tests of DownloadVideoActivity, the saved-videos screen, run against real files in
 * the external-storage folder AppUtils.folderName. save writes a small file there. grid waits
 * until every adapter item is laid out, so view holders can be looked up by position, and title
 * reads a tile's text. The tests cover listing a file and playing it, the delete confirmation, and
 * the note shown when there is nothing to list.
 */
package com.apps.manza.videostatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.VidUtl.JCVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    private File folder;

    @Before
    public void setUp() {
        // Storage is reported mounted in every test, so the missing-folder case below tests an
        // absent folder, not absent storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), AppUtils.folderName);
    }

    private File save(String name) throws Exception {
        // The folder is created only when a test saves a file; emptyOrMissingFolderShowsTheNote
        // relies on that.
        folder.mkdirs();
        File file = new File(folder, name);
        // The content does not matter; four bytes just make the file non-empty.
        Files.write(file.toPath(), new byte[]{0, 1, 2, 3});
        return file;
    }

    private static RecyclerView grid(DownloadVideoActivity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.video_list);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so this wait
        // keeps title and performClick from failing.
        StubApi.await("tiles", () -> grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    private static String title(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vid_my_video_Title)).getText().toString();
    }

    @Test
    public void savedVideosAreListedAndATapPlaysThatFile() throws Exception {
        File first = save("love_heart_1.mp4");
        File second = save("sad_rain_2.mp4");
        DownloadVideoActivity activity = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Compared as sets because the order of the listing is not asserted.
        assertEquals(new HashSet<>(Arrays.asList(first.getName(), second.getName())), new HashSet<>(Arrays.asList(title(grid, 0), title(grid, 1))));
        assertEquals(View.GONE, activity.findViewById(R.id.vid_note_Tv).getVisibility());

        // Read before the tap so the expected path is known, whichever file landed at position 1.
        String tapped = title(grid, 1);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The tapped path travels in the static AppUtils.selectedFilePath, which the player screen
        // then reads into its view's url.
        assertEquals(new File(folder, tapped).getAbsolutePath(), AppUtils.selectedFilePath);

        DownloadVideoPlayActivity player = Robolectric.buildActivity(DownloadVideoPlayActivity.class, play).setup().get();
        JCVideoPlayerStandard view = player.findViewById(R.id.custom_videoplayer_standard);
        assertEquals(AppUtils.selectedFilePath, view.url);
        assertEquals(tapped, view.titleTextView.getText().toString());
    }

    @Test
    public void deleteAsksFirstAndYesRemovesFileAndRowWhileNoKeepsBoth() throws Exception {
        save("funny_oops_4.mp4");
        DownloadVideoActivity activity = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        File file = new File(folder, title(grid, 0));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Video", shadowOf(ask).getTitle().toString());
        assertEquals("Do you want to delete?", shadowOf(ask).getMessage().toString());
        // Pressing No first, then idling the looper so any posted work runs, must leave both the
        // file and its row.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        // Yes deletes the file and drops its row from the adapter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void emptyOrMissingFolderShowsTheNote() throws Exception {
        // No save runs in this test, so the first activity finds no folder; the second is built
        // after mkdirs and finds it empty, which also hides the list.
        DownloadVideoActivity missing = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.vid_note_Tv).getVisibility());
        folder.mkdirs();
        DownloadVideoActivity empty = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.vid_note_Tv).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.video_list).getVisibility());
    }
}
