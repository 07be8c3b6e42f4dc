package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import java.util.List;

/**
 * The user preferences screen's views.
 */
public class PreferencesScreenHelper {
    public static void init(Activity activity, AppSettingsHolder settings, View rootView, SharedPreferences prefs,
                            List<String> categories) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static boolean save(View rootView, SharedPreferences prefs) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static void showVersion(Activity activity, View rootView, int savedVersion, String appVersion) {
        throw new UnsupportedOperationException("issue 9");
    }
}
