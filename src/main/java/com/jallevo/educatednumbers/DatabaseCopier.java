package com.jallevo.educatednumbers;

import android.app.Activity;
import com.android.vending.billing.BillingService;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * The draw list's tasks and dialogs, and the copy of the draw database.
 */
public class DatabaseCopier {
    public static class ImportState {
    }

    public static class RemoteUpdateTask extends AsyncTask<int[], Void, Void> {
        public RemoteUpdateTask(Activity activity, AppSettingsHolder settings, String dbName, String url, View rootView,
                                DrawListCallback callback, String dateFormat, String timeFormat, boolean remoteUpdate,
                                BillingService purchaseHelper, int[] listStyle, String[] productIds, boolean unlocked,
                                boolean autoSave) {
            throw new UnsupportedOperationException("issue 4");
        }

        @Override
        protected Void doInBackground(int[]... ranges) {
            throw new UnsupportedOperationException("issue 4");
        }
    }

    public static void setupView(Activity activity, AppSettingsHolder settings, View rootView, String[] productIds,
                                 int[] listStyle, boolean unlocked) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void createOptionsMenu(Activity activity, Menu menu, AppSettingsHolder settings, MenuInflater inflater) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void showSearchDialog(Activity activity, AppSettingsHolder settings, String dbName, View rootView,
                                        DrawListCallback callback) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void showAddDrawDialog(Activity activity, AppSettingsHolder settings, String dbName, String dateFormat,
                                         String timeFormat, String drawId, String drawDate, View rootView,
                                         DrawListCallback callback, boolean unlocked) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static int getLastDrawId(View rootView) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void copy(Activity activity, String dbName, AppSettingsHolder settings, String sourceName) {
        throw new UnsupportedOperationException("issue 9");
    }
}
