package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * Backup, restore and deletion of the user's own entries.
 */
public class BackupManager {
    public BackupManager(Activity activity, String dbName, AppSettingsHolder settings, View rootView, boolean autoSave) {
        throw new UnsupportedOperationException("issue 8");
    }

    public void backup(Button btnBackup, Button btnRestore, Button btnDelete) {
        throw new UnsupportedOperationException("issue 8");
    }

    public void initButtons(Button btnBackup, Button btnRestore, Button btnDelete) {
        throw new UnsupportedOperationException("issue 8");
    }

    public static void restore(Activity activity, AppSettingsHolder settings, String dbName, View rootView,
                               boolean autoSave, String dateFormat, String timeFormat, Intent resultData) {
        throw new UnsupportedOperationException("issue 8");
    }

    public static void deleteUserArchive(Activity activity, AppSettingsHolder settings, String dbName, View rootView,
                                         boolean autoSave, String dateFormat, String timeFormat) {
        throw new UnsupportedOperationException("issue 8");
    }

    public static void setupUpdateButton(Activity activity, Button button, View rootView) {
        throw new UnsupportedOperationException("issue 8");
    }
}
