package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Per number statistics of the last draws and of the users' shared numbers.
 */
public class StatsCalculator {
    public static class StatsGroup {
    }

    /**
     * The sort of the list: 0 none, 1 and 2 the two directions.
     */
    public static class StatsFilter {
        public int number;
        public int delay;
        public int total;
        public int numberUser;
    }

    public StatsCalculator(Activity activity, String dbName, AppSettingsHolder settings) {
        throw new UnsupportedOperationException("issue 6");
    }

    public StatsCalculator(Activity activity, AppSettingsHolder settings) {
        throw new UnsupportedOperationException("issue 6");
    }

    public StatsGroup[] calculate(boolean userStats, JSONObject response, int noOfDraws) {
        throw new UnsupportedOperationException("issue 6");
    }

    public StatsGroup[] applyFilter(StatsGroup[] groups, StatsFilter filter) {
        throw new UnsupportedOperationException("issue 6");
    }

    public ArrayList<NumberStats> buildStats(StatsGroup[] groups, StatsGroup[] userGroups, Object extra, boolean all) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void displayStats(View rootView, StatsFilter filter) {
        throw new UnsupportedOperationException("issue 6");
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater, boolean refresh) {
        throw new UnsupportedOperationException("issue 6");
    }

    public static boolean hasData(Activity activity, String dbName, AppSettingsHolder settings) {
        throw new UnsupportedOperationException("issue 6");
    }

    public static void setupViews(View rootView) {
        throw new UnsupportedOperationException("issue 6");
    }
}
