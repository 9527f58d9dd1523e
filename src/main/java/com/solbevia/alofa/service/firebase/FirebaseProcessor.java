/*
 * Turns data messages into system notifications. handleMessage picks a builder from the "type"
 * entry. Match and message types open MessagingActivity with the matched user's id and first name,
 * and all other types open the dashboard or onboarding screen depending on login state. Every path
 * ends in createNotificationText. That method fetches a large icon, blocking on a Glide download
 * when an avatar is given, makes sure the channel exists on Android 8.0 and later, and posts under
 * a fixed id, so each notification replaces the one before it. The shared instance is created on
 * first use and holds no other state.
 */
package com.solbevia.alofa.service.firebase;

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

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.MessagingActivity;
import com.solbevia.alofa.activity.OnBoardingActivity;
import com.solbevia.alofa.api.caller.UserCaller;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.enums.NotificationType;
import com.solbevia.alofa.user.UserManager;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;

public class FirebaseProcessor {

    /**
     * Created lazily by getInstance and reused for every call afterwards.
     */
    private static FirebaseProcessor instance;

    public static FirebaseProcessor getInstance () {

        if (instance == null) {

            instance = new FirebaseProcessor();
        }
        return instance;
    }

    /**
     * Main method to take care of notification processing.
     */
    public void handleMessage (Context context, RemoteMessage message) {

        Map<String, String> data = message.getData();
        if(data == null || data.isEmpty()) return;

        NotificationType type = NotificationType.get(data.get("type"));
        // MATCH and MESSAGE are handled the same way, except for the string resources used for the
        // title and text.
        switch (type) {
            case MATCH:
                this.showMatchDialog(context, type, data);
                break;
            case MESSAGE:
                this.showMessageDialog(context, type, data);
                break;
            // Every other type reads its title and text straight from the "title" and "message"
            // data entries.
            default:
                this.showGeneralDialog(context, type, data.get("title"), data.get("message"));
                break;
        }
    }

    private void showMessageDialog(Context context, NotificationType type, Map<String, String> data) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is fetched here only so the method can stop early; createNotificationText
        // fetches it again and repeats the check.
        if (notificationManager == null) {
            Crashlytics.log("NO_NOTIFICATION_MANAGER");
            return;
        }

        Intent intent = new Intent(context, MessagingActivity.class);
        // CLEAR_TOP removes any activities above an existing MessagingActivity instance in the
        // task, so that instance comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("has_notification", true);
        intent.putExtra("type", type.getValue());
        // The matched id is stored under both "euid" and "matched_euid", so readers of either key
        // find it.
        intent.putExtra("euid", data.get("matched_euid"));
        intent.putExtra("matched_firstname", data.get("matched_firstname"));
        intent.putExtra("matched_euid", data.get("matched_euid"));

        // MessageFormat fills the resource's placeholder with the matched first name; a missing
        // first name becomes the text "null".
        String title = MessageFormat.format(context.getString(R.string.you_have_message_title), data.get("matched_firstname"));
        String desc = MessageFormat.format(context.getString(R.string.you_have_message_desc), data.get("matched_firstname"));

        // The image path is turned into a full URL later through UserCaller.getMediaUrl before
        // Glide downloads it.
        this.createNotificationText(context, intent, title, desc, data.get("matched_quick_image"));
    }

    private void showMatchDialog(Context context, NotificationType type, Map<String, String> data) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Crashlytics.log("NO_NOTIFICATION_MANAGER");
            return;
        }

        Intent intent = new Intent(context, MessagingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("has_notification", true);
        intent.putExtra("type", type.getValue());
        intent.putExtra("euid", data.get("matched_euid"));
        intent.putExtra("matched_firstname", data.get("matched_firstname"));
        intent.putExtra("matched_euid", data.get("matched_euid"));

        String title = MessageFormat.format(context.getString(R.string.its_match_notification_title), data.get("matched_firstname"));
        String desc = MessageFormat.format(context.getString(R.string.its_match_notification_desc), data.get("matched_firstname"));

        this.createNotificationText(context, intent, title, desc, data.get("matched_quick_image"));
    }

    public void showGeneralDialog(Context context, NotificationType type, String title, String message) {
        // The target screen depends on login state at the moment the notification is built, not
        // when it is tapped.
        Class nextActivity = UserManager.getInstance(context).isUserLoggedIn() ? DashboardActivity.class : OnBoardingActivity.class;

        Intent intent = new Intent(context, nextActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("has_notification", true);
        intent.putExtra("type", type.getValue());
        intent.putExtra("title", title);
        intent.putExtra("message", message);

        // Passing a null avatar makes createNotificationText use the bundled app icon without any
        // download.
        this.createNotificationText(context, intent, title, message, null);
    }

    /**
     * Every PendingIntent uses the same request code, and extras are not part of PendingIntent
     * identity. A second notification that targets the same activity therefore reuses the earlier
     * PendingIntent, and UPDATE_CURRENT gives it the newest extras. ONE_SHOT lets it fire only
     * once.
     */
    private void createNotificationText(Context context, Intent intent, String title, String desc, String avatarUrl) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Crashlytics.log("NO_NOTIFICATION_MANAGER");
            return;
        }

        /**
         * Build : Request, PendingIntent, Notification Channel
         */
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ActivityRequestCode.START_SPLASH_BY_NOTIFICATION.getValue(),
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap remoteIcon = null;

        // StringUtils.isEmpty is true for both null and "", so either one uses the bundled icon.
        if(StringUtils.isEmpty(avatarUrl)) {
            remoteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_new);
        } else {
            try {
                // get() blocks until the image loads, so this must run off the main thread, as
                // message handlers do and the job service arranges.
                remoteIcon = Glide.with(context)
                        .asBitmap()
                        .load(UserCaller.getMediaUrl(avatarUrl))
                        .submit()
                        .get();
            } catch (InterruptedException | ExecutionException e) {
                // If the download fails or is interrupted, the error is logged and the bundled
                // icon is used, so a notification is still posted.
                Crashlytics.logException(e);
                remoteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_new);
            }
        }

        // The same channel id is used by the builder and by the channel created below, so on
        // Android 8.0 and later the notification has a channel to be posted to.
        String channelId = context.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.like24)
                .setLargeIcon(remoteIcon)
                .setContentTitle(title) // title for notification
                .setContentText(desc)// message for notification
                .setAutoCancel(true) // clear notification after click
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // Channels exist only from API 26 onward. Creating a channel that already exists with its
        // original values has no effect, so calling this on every notification is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Id 0 is fixed, so each new notification replaces the one already shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
