package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

/**
 * How the user's stored selections fared against the stored draws.
 */
public class SuccessStatsHelper {
    public static class SuccessStatsCache {
    }

    public static void setupInfo(AppSettingsHolder settings, View rootView, String categoryName, String dateFrom,
                                 String dateTo) {
        throw new UnsupportedOperationException("issue 7");
    }

    public static void loadStats(int upgradeCount, Activity activity, AppSettingsHolder settings, String dbName,
                                 View rootView, SuccessStatsCache cache) {
        throw new UnsupportedOperationException("issue 7");
    }
}
