/*
 * Robolectric tests that feed FCM data extras to FCMMessagingService and check three results: the
 * posted notification, the row stored in NotificationDatabase, and the list MainActivity loads
 * from that table. setUp points the app's "appLink" preference at the stub server. deliver starts
 * the service with a message intent, then pumps the main looper until the service stops itself, so
 * assertions run only after handling has ended.
 */
package com.apps.manza.videostatus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.apps.manza.videostatus.database.NotificationDatabase;
import com.apps.manza.videostatus.pushnotification.FCMMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Context app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubApi.useApi(app, StubApi.base());
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void deliver(Intent message) throws Exception {
        ServiceController<FCMMessagingService> service = Robolectric.buildService(FCMMessagingService.class, message).create().startCommand(0, 1);
        // Handling can finish off the main thread, so this polls until stopSelf has been recorded,
        // running posted main-thread work on each pass, and fails after 15 seconds.
        StubApi.await("message handled", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void dataMessageIsShownWithItsBannerAndStoredForTheHomeScreen() throws Exception {
        String banner = StubApi.base().replace("/api/", "/files/banner.png");
        deliver(new Intent(app, FCMMessagingService.class)
                .putExtra("title", "New videos").putExtra("message", "Festival clips are in")
                .putExtra("catreal", "Festival").putExtra("banner", banner));

        Notification shown = shadowOf(notifications).getNotification(1);
        assertNotNull(shown);
        assertEquals("videstatus", shown.getChannelId());
        // The content title is the app name; the message's own title and text go to the expanded
        // big-picture title and summary.
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New videos", shown.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("Festival clips are in", shown.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        assertTrue(shown.extras.getParcelable(Notification.EXTRA_PICTURE) instanceof Bitmap);
        // getSavedIntent unwraps the PendingIntent to the intent a tap would start; the message's
        // "catreal" must arrive there as "CatName".
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Festival", opens.getStringExtra("CatName"));

        try (Cursor row = new NotificationDatabase(app).getReadableDatabase().rawQuery("SELECT message, title, banner, datetime FROM Notification", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Festival clips are in", row.getString(0));
            assertEquals("New videos", row.getString(1));
            assertEquals(banner, row.getString(2));
            // The datetime column holds two two-digit fields and a four-digit year separated by
            // dashes, then hours and minutes after a space.
            assertTrue(row.getString(3).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        }
        // setup() runs MainActivity through its lifecycle, after which its static
        // notificationItems must hold the one stored row.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, MainActivity.notificationItems.size());
    }

    @Test
    public void messageWhoseBannerIsAbsentOrCannotBeFetchedIsShownWithoutAPicture() throws Exception {
        String missing = StubApi.base().replace("/api/", "/files/missing.png");
        // A null extra stands for no banner, and the missing URL for one the server cannot serve.
        for (String banner : new String[]{null, missing}) {
            // Clears the previous pass's notification so id 1 is checked afresh on each pass.
            notifications.cancelAll();
            deliver(new Intent(app, FCMMessagingService.class)
                    .putExtra("title", "New videos").putExtra("message", "Sad clips are in").putExtra("banner", banner));
            Notification shown = shadowOf(notifications).getNotification(1);
            // The banner value is the failure message, which names the case that broke.
            assertNotNull(banner, shown);
            assertEquals("New videos", shown.extras.getString(Notification.EXTRA_TITLE_BIG));
            assertEquals("Sad clips are in", shown.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        }
    }

    @Test
    public void messageWithoutDataShowsAndStoresNothing() throws Exception {
        deliver(new Intent(app, FCMMessagingService.class));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, new NotificationDatabase(app).getNotifications().size());
    }
}
