/*
 * Shows text to the user as a long toast, as exportDraws does to report its result.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message to the user.
 */
public class MessageHelper {
    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
