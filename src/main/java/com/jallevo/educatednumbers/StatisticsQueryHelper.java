package com.jallevo.educatednumbers;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * Computes the statistics tables of number sums, allocations and combinations from the stored draws.
 */
public class StatisticsQueryHelper {
    public static class QueryParams {
        public Activity activity;
        public AppSettingsHolder appState;
        public String dbName;
        public View rootView;
        public boolean combinationsSorted;
        public String combinationsOrderBy;
        public boolean combinationsDescending;
        public boolean numsSumsSorted;
        public String numsSumsOrderBy;
        public boolean numsSumsDescending;
        public boolean allocationsSorted;
        public String allocationsOrderBy;
        public boolean allocationsDescending;
    }

    public static class QueryState {
    }

    public static class QueryTask extends AsyncTask<QueryParams, Void, Void> {
        public QueryTask(StatisticsQueryHelper helper, QueryParams params, QueryState state, Object listener) {
            throw new UnsupportedOperationException("issue 5");
        }

        @Override
        protected Void doInBackground(QueryParams... params) {
            throw new UnsupportedOperationException("issue 5");
        }
    }

    public StatisticsQueryHelper(Activity activity) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static QueryParams handleClick(int viewId, QueryParams params, StatisticsQueryHelper helper, QueryState state) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static void setClickListeners(View rootView, View.OnClickListener listener) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static void setLongClickListeners(View rootView, View.OnLongClickListener listener) {
        throw new UnsupportedOperationException("issue 5");
    }

    public static void applyVisibility(View rootView, boolean showExtraStats, int hiddenVisibility) {
        throw new UnsupportedOperationException("issue 5");
    }
}
