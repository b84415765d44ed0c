/*
 * Builds MainActivity under Robolectric with native graphics. It waits until the three home lists
 * have rows with text and the first latest-video thumbnail has loaded. Then it prints each list's
 * visible texts and renders the window into a PNG. The waits come first and the output comes after
 * them, and the output still runs if a wait fails.
 */
package com.apps.manza.videostatus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not one of the tests: run by name, see README): opens the home screen against the
 * API that firebase.remoteconfig.abcdefgh names, prints what its lists show and saves a
 * screenshot to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenLauncher {

    @Test
    public void openHomeScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // Polls until each of the three lists has at least one laid-out row with text.
            StubApi.await("the home lists", () -> shown(activity, R.id.recycer_cat, R.id.txt_cat).size() > 0
                    && shown(activity, R.id.main_recycler, R.id.txt_name).size() > 0
                    && shown(activity, R.id.main_videos, R.id.txt_name).size() > 0);
            // Then waits for the first latest-video row's thumbnail to get a drawable, so the
            // screenshot shows an image rather than a blank.
            StubApi.await("the thumbnails", () -> {
                RecyclerView videos = activity.findViewById(R.id.main_videos);
                return ((ImageView) videos.getChildAt(0).findViewById(R.id.iarge_thumb)).getDrawable() != null;
            });
        } finally {
            // Placed in finally, so a timed-out wait still prints what was shown and saves the
            // screenshot before the failure propagates.
            System.out.println("Categories:    " + shown(activity, R.id.recycer_cat, R.id.txt_cat));
            System.out.println("Full videos:   " + shown(activity, R.id.main_recycler, R.id.txt_name));
            System.out.println("Latest videos: " + shown(activity, R.id.main_videos, R.id.txt_name));
            View root = activity.getWindow().getDecorView();
            // Sized to the decor view, which must already be laid out: a zero width or height
            // makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. The target folder must exist, or
            // opening the stream throws FileNotFoundException.
            File png = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot:    " + png.getAbsolutePath());
        }
    }

    /**
     * Reads only attached children, so it lists what is on screen, not the adapter's full
     * contents.
     */
    private static List<String> shown(MainActivity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
