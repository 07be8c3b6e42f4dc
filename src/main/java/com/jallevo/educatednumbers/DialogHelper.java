package com.jallevo.educatednumbers;

import android.app.Activity;
import android.widget.TextView;

/**
 * Dialogs and view states shared by the screens.
 */
public class DialogHelper {
    public static void setBusy(Activity activity, boolean enabled) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static boolean isUnlocked(Activity activity) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void showDialog(Activity activity, String title, String message, int icon, String button) {
        throw new UnsupportedOperationException("issue 6");
    }

    public static void setViewVisible(TextView view, boolean visible) {
        throw new UnsupportedOperationException("issue 6");
    }
}
