/*
 * Handles incoming Firebase Cloud Messaging data messages. Each message with a non-empty data
 * payload is time-stamped, saved through NotificationDatabase and then shown as a big-picture
 * system notification. The keys message, title and banner are stored. catreal goes only into the
 * notification, where it rides as the CatName extra to MainActivity when the user taps it. Every
 * notification uses id 1, so a new message replaces one still on screen.
 */
package com.apps.manza.videostatus.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.apps.manza.videostatus.MainActivity;
import com.apps.manza.videostatus.R;
import com.apps.manza.videostatus.database.NotificationDatabase;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class FCMMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public NotificationDatabase database;
    Uri soundUri;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A new helper is built for each message, replacing the one held in this field.
        database = new NotificationDatabase(FCMMessagingService.this);
        soundUri =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Messages with no data entries are neither stored nor shown here.
        if(remoteMessage.getData().size()>0) {
            // Get current Date
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            // The stamp is day-month-year in local 24-hour time, to the minute, with no seconds or
            // zone. A key missing from the payload gives null and is stored as NULL.
            String currentDateandTime = sdf.format(new Date());
            database.addNotification(remoteMessage.getData().get("message"),remoteMessage.getData().get("title"),remoteMessage.getData().get("banner"),currentDateandTime);
            showNotification(remoteMessage.getData().get("message"),remoteMessage.getData().get("title"),remoteMessage.getData().get("catreal"),remoteMessage.getData().get("banner"));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

    }


    private void showNotification(String message,String title, String catName, String banner) {


        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("CatName", catName);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so each new
        // message overwrites the CatName extra left by the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder = null;
        // The banner is optional: when it is absent or cannot be fetched, the notification is
        // shown without a picture.
        Bitmap picture = null;
        try {
            // get() blocks until the 640x400 bitmap is loaded; onMessageReceived runs on a
            // background thread, not the main thread.
            picture = Glide.with(this).load(banner).asBitmap().into(640,400).get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so code further up the stack can still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Channels exist only from Android 8.0 (API 26). Creating a channel with an id that
        // already exists does not change it, so repeating this for each message leaves the first
        // settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mNotificationChannel = new NotificationChannel("videstatus","Playback Notification", NotificationManager.IMPORTANCE_DEFAULT);
            // On API 26 and above the channel's sound governs, so this silent channel overrides
            // the setSound(soundUri) on the builder below.
            mNotificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mNotificationChannel);

            // setChannelId ties the notification to the channel just created; the older branch
            // leaves it out because channels do not apply there.
            mNotifyBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setChannelId("videstatus")
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(logo).bigPicture(picture).setBigContentTitle(title).setSummaryText(message));

        } else {
            mNotifyBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(logo).bigPicture(picture).setBigContentTitle(title).setSummaryText(message))
                    .setContentIntent(pendingIntent);
        }

        // The fixed id 1 makes each message replace the previous notification instead of stacking
        // beside it.
        mNotificationManager.notify(1,mNotifyBuilder.build());
    }
}
