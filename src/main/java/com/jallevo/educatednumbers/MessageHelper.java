package com.jallevo.educatednumbers;

import android.app.Activity;

/**
 * Shows a message to the user.
 */
public class MessageHelper {
    public static void show(Activity activity, String message) {
        throw new UnsupportedOperationException("issue 4");
    }
}
