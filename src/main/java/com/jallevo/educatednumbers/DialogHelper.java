/*
 * Small static dialog and view helpers shared by the screens; isUnlocked turns the stored user
 * level into the full-version check.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

/**
 * Dialogs and view states shared by the screens.
 */
public class DialogHelper {
    /**
     * Disables the navigation list while a load runs, enables it after.
     */
    public static void setBusy(Activity activity, boolean enabled) {
        // Does nothing when there is no activity or when the current layout has no navigation
        // list.
        if (activity != null && activity.findViewById(R.id.navList) != null)
            activity.findViewById(R.id.navList).setEnabled(enabled);
    }

    /** True once the user has reached the full version (a paid upgrade stores that level). */
    public static boolean isUnlocked(Activity activity) {
        // Falls back to level 1, the same default loadDefaults gives, when no level was ever
        // stored.
        return AppPreferences.getPreferences(activity).getInt("savedUserLevel", 1) >= LayoutBuilder.FULL_LEVEL;
    }

    /**
     * Shows a message with a title, an icon and one button that closes it.
     */
    public static void showDialog(Activity activity, String title, String message, int icon, String button) {
        // A null listener makes the button only close the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setIcon(icon)
                .setPositiveButton(button, null).show();
    }

    public static void setViewVisible(TextView view, boolean visible) {
        // GONE also frees the view's space in the layout, which INVISIBLE would keep.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
