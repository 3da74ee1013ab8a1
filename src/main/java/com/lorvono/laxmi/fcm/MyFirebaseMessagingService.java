/*
 * Receives Firebase Cloud Messaging data messages and turns them into device notifications.
 * onMessageReceived branches on the "type" and "message" data keys. A "Notification" type goes to
 * sendSimpleNotification as plain title and text. A "Result Uploaded" message becomes a bazaar
 * result line built from the JSON in "body", and any other message becomes a STARLINE result with
 * its service time in the title. Both result paths notify only when the stored "notification" or
 * "star_notification" preference is absent or exactly "ON", and they use sendNotification with a
 * custom layout. Both notification methods post on the channel id "Matka" and create it on Android
 * 8 and later.
 */
package com.lorvono.laxmi.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvono.laxmi.MainActivity;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";

    /**
     * The preferences are read with this service as the Context, so the result branches can check
     * the user's notification switches.
     */
    SharedPreference preferences = new SharedPreference();

    private NotificationManager notifManager;

    /**
     * Holds the result text of the most recent message; each result message overwrites it before
     * sendNotification is called.
     */
    String result;

    // Extracts the title and body from the FCM message and shows a notification
@Override
public void onMessageReceived(RemoteMessage message) {


    Log.e(TAG, "onMessageReceived: " + message.getData().toString());

    Log.e(TAG, "onMessageReceived: " + message.getData().get("title"));
    Log.e(TAG, "onMessageReceived: " + message.getData().get("type"));
    Log.e(TAG, "onMessageReceived: " + message.getData().get("message"));

    Log.e(TAG, "onMessageReceived: " + message.getData().get("body"));

    String title = "";
    String type = message.getData().get("type");
    Log.d(TAG, "onMessageReceived:type " + type);

    // String.matches tests the whole string as a regular expression, so only the exact value
    // "Notification" takes this path; "notification" or "Notification " with a trailing space fall
    // through to the JSON parsing.
    if (type != null && type.matches("Notification")) {

        sendSimpleNotification(message.getData().get("title"),message.getData().get("message"));

        return;
    }

    try {
        // The "body" value must be a JSON object string. A JSONException here or in any later
        // getString call ends processing without a notification.
        JSONObject jsonObject = new JSONObject(message.getData().get("body"));

        String messageText = message.getData().get("message");


        if (messageText.matches("Result Uploaded")) {

            title = jsonObject.getString("bazar");

            // Builds the result from two halves with no separator between them. Example:
            // open_digit "123", open_result "6", close_result "8" and close_digit "459", both
            // stats "1", give "123 - 68 - 459". If close_stat is not "1", the text is "123 - 6* -
            // ***".
            result = jsonObject.getString("open_stat").matches("1") ? jsonObject.getString("open_digit") + " - " + jsonObject.getString("open_result") : "*** - *";
            result += jsonObject.getString("close_stat").matches("1") ? jsonObject.getString("close_result") + " - " + jsonObject.getString("close_digit") : "* - ***";


            // A preference that was never set counts as ON, so notifications are on by default.
            // Any stored value other than "ON" suppresses them.
            if (preferences.getValue(MyFirebaseMessagingService.this, "notification") == null) {
                sendNotification(title, result);
            } else if (preferences.getValue(MyFirebaseMessagingService.this, "notification").matches("ON")) {
                sendNotification(title, result);
            }

        } else {

            String serviceTime = jsonObject.getString("service_time");
            title = "STARLINE";
            try {
                // The service time is parsed as 24-hour "HH:mm:ss" and shown in 12-hour form with
                // an AM/PM marker in the default locale, so "15:30:00" gives "STARLINE (03:30
                // PM)". If parsing fails, the title stays plain "STARLINE".
                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                Date date = parseFormat.parse(serviceTime);
                title = "STARLINE (" + displayFormat.format(date) + ")";
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // For example, service_digit "123" and service_result "6" give "123 - 6".
            result = jsonObject.getString("service_digit") + " - " + jsonObject.getString("service_result");


            // Uses the same rule as the bazaar result, with the separate "star_notification"
            // switch: absent or "ON" shows the notification.
            if (preferences.getValue(MyFirebaseMessagingService.this, "star_notification") == null) {
                sendNotification(title, result);
            } else if (preferences.getValue(MyFirebaseMessagingService.this, "star_notification").matches("ON")) {
                sendNotification(title, result);
            } else if (preferences.getValue(MyFirebaseMessagingService.this, "star_notification") == null) {
                sendNotification(title, result);
            }

        }

    } catch (JSONException e) {
        e.printStackTrace();
    }

}

    /**
     * The refreshed registration token is only logged here; this method does not store it or send
     * it anywhere.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("TOKEN",s);
    }

    /**
     * Shows a notification with a custom layout for a bazaar result.
     *
     * @param bazaar bazaar name shown as the title.
     * @param resultText result text.
     */
    private void sendNotification(String bazaar, String resultText) {

        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it are closed instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random id in 1000–9998 lets result notifications stack instead of replacing each
        // other, though two can still get the same id. It is also the request code, so each
        // notification keeps its own tap: FLAG_ONE_SHOT lets the intent be sent only once, and
        // Android matches PendingIntents without their extras. FLAG_IMMUTABLE is required from
        // Android 12 on.
        int notifId = new Random().nextInt(8999) + 1000;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this,"Matka");

        long when = System.currentTimeMillis();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The custom_notification layout is filled with the current time, the result text and the
        // bazaar name through its view ids.
        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.custom_notification);

        customView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
        customView.setTextViewText(R.id.content_text, resultText);
        customView.setTextViewText(R.id.content_bazaar, bazaar);

        // Below API 11 the builder uses a standard title, text and BigTextStyle. From then on it
        // shows the custom RemoteViews as the notification content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(resultText))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setLights(Color.WHITE, 500, 500)
                    .setContentText(resultText);
        } else {
            mBuilder.setContent(customView);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setLights(Color.WHITE, 500, 500);
        }
        mBuilder.setContentIntent(pendingIntent);

        // Android keeps the importance and sound of the first channel created with a given id, and
        // later createNotificationChannel calls cannot change them. Both methods use "Matka", so
        // whichever runs first on a device fixes that channel's importance (DEFAULT here, MAX in
        // sendSimpleNotification) and its sound setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Matka";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(notifId, mBuilder.build());
    }

    /**
     * Uses notification id 0 and request code 0 every time, so a new simple notification replaces
     * the one still shown instead of stacking. The "from" = "noti" extra goes to MainActivity with
     * the tap.
     */
    private void sendSimpleNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from", "noti");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Log.d(TAG, "sendNotification: " + defaultSoundUri);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "Matka")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Matka", "Channel human readable title",
                    NotificationManager.IMPORTANCE_MAX);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // The channel carries the default notification sound with notification usage
            // attributes, because from Android 8 on, sound comes from the channel and not from the
            // builder.
            channel.setSound(defaultSoundUri, audioAttributes);
            notificationManager.createNotificationChannel(channel);
        }
        int notifId = 0;

        Notification notification = notificationBuilder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;

        notificationManager.notify(notifId, notification);
    }
}
