package com.jallevo.educatednumbers;

import android.content.Context;

/**
 * Notifications of pushed draws and messages, and the registration of the push token.
 */
public class NotificationHelper {
    public static void showDrawNotification(Context context, Class<?> activityClass, String action, String json,
                                            String text, String title, int icon, long when) {
        throw new UnsupportedOperationException("issue 10");
    }

    public static void showMessageNotification(Context context, Class<?> activityClass, String action, String json,
                                               String title, String body, String url, int icon) {
        throw new UnsupportedOperationException("issue 10");
    }

    public static void registerToken(Context context, String token, String url, boolean force) {
        throw new UnsupportedOperationException("issue 10");
    }
}
