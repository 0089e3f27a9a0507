/*
 * Shows each incoming Firebase push message as a system notification that opens the launcher
 * screen when tapped. onMessageReceived passes the message to showNotification, which gets the
 * notification manager and makes sure the channel exists. It then builds either a big-picture
 * notification, after downloading the image on the calling thread, or a plain text one.
 */
package com.dorritro.golden;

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

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NService_golden extends FirebaseMessagingService {

    /**
     * Channel id, name and description for the channel on Android 8.0 and later; the builders post
     * to this same id.
     */
    String channelId = "PUSH";
    String channelName = "Go Notification_golden";
    String channelDescription = "Notify Me";

    /**
     * Assigned in showNotification before createNotificationChannel runs, and that method depends
     * on it being set.
     */
    NotificationManager notificationManager;

    private void createNotificationChannel() {
        // Channels exist only from API 26; creating one again with the same id does not add a
        // duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        showNotification(message);
    }

    private void showNotification(RemoteMessage message) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Durations in milliseconds, alternating wait and vibrate and starting with a wait: 1 s
        // wait, 1 s buzz, 1 s wait, 1 s buzz, 1 s wait.
        long[] vibrationPattern = {1000, 1000, 1000, 1000, 1000}; // Custom vibration pattern

        Intent intent = new Intent(getApplicationContext(), Launcher_golden.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing launcher instance at the top of the task is
        // reused instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and no extras, so every notification shares one equivalent pending
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel();

        NotificationCompat.Builder builder;

        if (message.getNotification().getImageUrl() != null) {
            // The download blocks until done; FirebaseMessagingService calls onMessageReceived off
            // the main thread, so this does not stall the UI. A failed download yields a null
            // bitmap.
            Bitmap myBitmap = downloadBitmap(message.getNotification().getImageUrl().toString());
            builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setVibrate(vibrationPattern) // Set custom vibration pattern
                    .setContentTitle(message.getNotification().getTitle())
                    .setSound(soundUri)
                    .setContentText(message.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(myBitmap).bigLargeIcon(null));
        } else {
            builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(message.getNotification().getTitle())
                    .setVibrate(vibrationPattern) // Set custom vibration pattern
                    .setSound(soundUri)
                    .setContentText(message.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(null);
        }

        // The notification stays in the shade after being tapped.
        builder.setAutoCancel(false);
        // Ids range from 0 to 1000 inclusive, so separate messages usually get separate entries,
        // but two that draw the same id replace one another.
        int notificationId = new Random().nextInt(1001);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Returns null when the URL is malformed or the connection or read fails; decodeStream also
     * returns null for data it cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bmp = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream input = con.getInputStream();
            bmp = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
        }
        return bmp;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
