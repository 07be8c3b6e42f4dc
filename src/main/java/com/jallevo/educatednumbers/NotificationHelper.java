/*
 * Posts notifications that open an activity or a link when tapped, and registers the push token
 * with the server. Both show methods build an Intent and pass it to notify with a fixed id, 1 for
 * draws and 2 for messages, so each kind keeps at most one notification and a new one replaces the
 * old. registerToken makes a blocking network call through JsonRequestHelper.post and then stores
 * the token in preferences.
 */
package com.jallevo.educatednumbers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jallevo.lotto49suk.R;

/**
 * Notifications of pushed draws and messages, and the registration of the push token.
 */
public class NotificationHelper {
    /**
     * The channel id, which notifications need from API 26 onward.
     */
    private static final String CHANNEL = "draws";

    /**
     * Shows the draw's text; a tap opens activityClass with the action and the payload (extra
     * "jsonMessage"). A newer draw replaces the notification of the one before.
     */
    public static void showDrawNotification(Context context, Class<?> activityClass, String action, String json,
                                            String text, String title, int icon, long when) {
        // Every draw uses id 1, so only the latest draw stays in the notification shade.
        notify(context, 1, new Intent(context, activityClass).setAction(action).putExtra("jsonMessage", json),
                title, text, icon, when);
    }

    /**
     * Shows the message; a tap opens its url, or activityClass with the payload when it has none.
     */
    public static void showMessageNotification(Context context, Class<?> activityClass, String action, String json,
                                               String title, String body, String url, int icon) {
        // A null or empty url opens the app with the payload; any other url is opened with
        // ACTION_VIEW.
        Intent intent = url == null || url.isEmpty()
                ? new Intent(context, activityClass).setAction(action).putExtra("jsonMessage", json)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A message is stamped with the current time, while a draw uses the time it is given.
        notify(context, 2, intent, title, body, icon, System.currentTimeMillis());
    }

    private static void notify(Context context, int id, Intent intent, String title, String text, int icon, long when) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating the channel on every post adds nothing once it exists, because an existing
            // channel with the same id is kept.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notificationChannel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK is needed because the context may be a service or other non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setWhen(when).setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    /**
     * Registers the token with the server (url + "/register", as regID) and keeps it as "regId".
     * A token already kept is sent again only when forced.
     */
    public static void registerToken(Context context, String token, String url, boolean force) {
        // An unforced call whose token equals the stored "regId" returns before any network call.
        if (!force && token.equals(AppPreferences.getPreferences(context).getString("regId", "")))
            return;
        // A failed registration is only logged and does not stop the token from being stored
        // below.
        if (JsonRequestHelper.post(context, url + "/register", "regID=" + Uri.encode(token)) == null)
            AppPreferences.log("NotificationHelper registerToken", "the server did not register the token");
        // The token is stored even when the server failed, so only a forced call sends the same
        // token again.
        AppPreferences.getPreferences(context).edit().putString("regId", token).apply();
    }
}
