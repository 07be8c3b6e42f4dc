package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

/**
 * Writes the draws or a statistics table to a CSV file.
 */
public class ExportHelper {
    public static void exportStats(Activity activity, StatisticsQueryHelper helper, View rootView) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static void exportDraws(Activity activity, AppSettingsHolder settings, String dbName) {
        throw new UnsupportedOperationException("issue 4");
    }
}
