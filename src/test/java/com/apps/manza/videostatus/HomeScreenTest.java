package com.apps.manza.videostatus;

import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        base = StubApi.base();
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.remoteconfig.abcdefgh");
    }

    private static int count(MainActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeLoadsTheThreeListsFromTheRemoteConfigLink() throws Exception {
        System.setProperty("firebase.remoteconfig.abcdefgh", base);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubApi.await("home lists", () -> count(activity, R.id.recycer_cat) == 5
                && count(activity, R.id.main_recycler) == 20 && count(activity, R.id.main_videos) == 20);
        assertEquals(base, RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).getString("appLink", ""));
    }
}
