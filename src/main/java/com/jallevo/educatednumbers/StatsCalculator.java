/*
 * Computes per-number lottery statistics and prepares them for the statistics screens. calculate
 * builds one StatsGroup per number, either from the stored draws or from a server answer's user
 * counts. applyFilter reorders those groups by the StatsFilter column. buildStats turns the draw
 * groups and the users' groups into NumberStats lines, and displayStats marks the sorted headers.
 * The static helpers check whether any draw is stored, inflate the refresh menu and set up the
 * hot/cold label; only calculate and hasData open the database.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jallevo.lotto49suk.R;

/**
 * Per number statistics of the last draws and of the users' shared numbers.
 */
public class StatsCalculator {
    /**
     * One number's figures: its delay and total over the last draws, or (a users' group) how many
     * users chose it.
     */
    public static class StatsGroup {
        /**
         * Numbers are 1-based: calculate puts number n at index n - 1, and the loops rely on that
         * mapping.
         */
        public int number;
        /**
         * Index of the most recent draw that holds the number, where 0 is the newest draw; it
         * keeps noOfDraws when the number never came.
         */
        public int delay;
        public int total;
        public int users;
        /**
         * Tells applyFilter to sort by users, using numberUser as the direction, instead of by the
         * draw columns.
         */
        public boolean user;
    }

    /**
     * The sort of the list: 0 none, 1 ascending, 2 descending.
     */
    public static class StatsFilter {
        public int number;
        public int delay;
        public int total;
        public int numberUser;
    }

    /**
     * HEADERS, TITLES and the directions array in displayStats are parallel: entry i of each must
     * describe the same column.
     */
    private static final int[] HEADERS = {R.id.tViewStatsNumber, R.id.tViewStatsDelay, R.id.tViewStatsTotal,
            R.id.tViewStatsNumberUser};
    private static final int[] TITLES = {R.string.statsNumber, R.string.statsDelay, R.string.statsTotal,
            R.string.statsNumberUser};

    private final Activity activity;
    private final String dbName;
    private final AppSettingsHolder settings;

    public StatsCalculator(Activity activity, String dbName, AppSettingsHolder settings) {
        this.activity = activity;
        this.dbName = dbName;
        this.settings = settings;
    }

    /**
     * Without a database: for sorting and listing groups already calculated.
     */
    public StatsCalculator(Activity activity, AppSettingsHolder settings) {
        this(activity, null, settings);
    }

    /**
     * With userStats, how many users chose each number (the answer's JsonRespUsrNums); else each
     * number's delay (draws since it last came, noOfDraws when it did not come) and total
     * appearances over the last noOfDraws stored draws. The groups come in the numbers' order.
     */
    public StatsGroup[] calculate(boolean userStats, JSONObject response, int noOfDraws) {
        // The group count comes from the game config, so numbers above it are dropped later. Delay
        // starts at noOfDraws, so a number that is never seen keeps that value.
        StatsGroup[] groups = new StatsGroup[userStats ? settings.gameConfig.userStatsGroupCount
                : settings.gameConfig.statsGroupCount];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new StatsGroup();
            groups[i].number = i + 1;
            groups[i].delay = noOfDraws;
            groups[i].user = userStats;
        }
        if (userStats) {
            JSONArray numbers = response.optJSONArray("JsonRespUsrNums");
            // A missing JsonRespUsrNums array leaves every users count at 0.
            for (int i = 0; numbers != null && i < numbers.length(); i++) {
                int number = numbers.optJSONObject(i).optInt("number");
                // Numbers outside 1..groups.length are skipped; if a number appears twice, the
                // later entry overwrites the earlier one.
                if (number > 0 && number <= groups.length)
                    groups[number - 1].users = numbers.optJSONObject(i).optInt("users");
            }
            return groups;
        }
        // The subquery keeps only the latest noOfDraws distinct draw times, so totals and delays
        // cover just those draws.
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        Cursor cursor = db.rawQuery("select draw_number, datetime(draw_date, draw_time) from drawsnumbers"
                + " where datetime(draw_date, draw_time) in (select distinct datetime(draw_date, draw_time) t"
                + " from drawsnumbers order by t desc limit ?) order by datetime(draw_date, draw_time) desc",
                new String[]{String.valueOf(noOfDraws)});
        // The counter starts at -1 so that the first row's new time brings it to 0, the index of
        // the newest draw.
        int draw = -1;
        String drawTime = null;
        while (cursor.moveToNext()) {
            // Rows come newest first, so each change of time marks the next older draw. For
            // example, times T3, T3, T2 give draw indexes 0, 0, 1.
            if (!cursor.getString(1).equals(drawTime)) {
                draw++;
                drawTime = cursor.getString(1);
            }
            int number = cursor.getInt(0);
            // The post-increment tests the old total, so only the first and therefore newest
            // occurrence sets delay. For example, number 7 seen in draws 1 and 3 ends with delay 1
            // and total 2.
            if (number > 0 && number <= groups.length && groups[number - 1].total++ == 0)
                groups[number - 1].delay = draw;
        }
        cursor.close();
        db.close();
        return groups;
    }

    /**
     * Sorts by the filter's column, ties by number: numberUser sorts users' groups, the other
     * columns the others. Groups that the filter does not sort, or not yet calculated, stay as
     * they are.
     */
    public StatsGroup[] applyFilter(StatsGroup[] groups, StatsFilter filter) {
        // An empty array, or one whose first slot is not yet calculated, comes back unchanged.
        if (groups.length == 0 || groups[0] == null)
            return groups;
        // Users' groups sort only by numberUser. For other groups the first non-zero of delay,
        // total and number wins, and the sort key below uses the same precedence, so the direction
        // and the key always refer to the same column.
        int direction = groups[0].user ? filter.numberUser
                : filter.delay != 0 ? filter.delay : filter.total != 0 ? filter.total : filter.number;
        if (direction == 0)
            return groups;
        Comparator<StatsGroup> order = Comparator.comparingInt((StatsGroup g) -> g.user ? g.users
                : filter.delay != 0 ? g.delay : filter.total != 0 ? g.total : g.number);
        // Only 2 reverses the order; any other non-zero value, such as 1, sorts ascending.
        if (direction == 2)
            order = order.reversed();
        StatsGroup[] sorted = groups.clone();
        // The tie-breaker is added after the reversal, so ties always go by ascending number.
        // Delays 3, 0, 3 for numbers 1, 2, 3 sort ascending as 2, 1, 3 and descending as 1, 3, 2.
        // Sorting a clone leaves the caller's array in number order.
        Arrays.sort(sorted, order.thenComparingInt(g -> g.number));
        return sorted;
    }

    /**
     * One line per row of both lists: a number with its delay and total, and beside it a users'
     * number as "number (users)". No screen passes an extra column; all lines are listed.
     */
    public ArrayList<NumberStats> buildStats(StatsGroup[] groups, StatsGroup[] userGroups, Object extra, boolean all) {
        ArrayList<NumberStats> lines = new ArrayList<>();
        // Rows run to the longer list; where the shorter list has no entry, its cells stay unset.
        for (int i = 0; i < Math.max(groups.length, userGroups.length); i++) {
            NumberStats line = new NumberStats();
            // Null slots, meaning groups not yet calculated, leave their cells unset as well.
            if (i < groups.length && groups[i] != null) {
                line.number = String.valueOf(groups[i].number);
                line.delay = String.valueOf(groups[i].delay);
                line.total = String.valueOf(groups[i].total);
            }
            if (i < userGroups.length && userGroups[i] != null)
                line.numberUser = userGroups[i].number + " (" + userGroups[i].users + ")";
            lines.add(line);
        }
        return lines;
    }

    /**
     * Marks the sorted headers: ▲ ascending, ▼ descending.
     */
    public void displayStats(View rootView, StatsFilter filter) {
        // This order must match HEADERS and TITLES.
        int[] directions = {filter.number, filter.delay, filter.total, filter.numberUser};
        for (int i = 0; i < HEADERS.length; i++)
            ((TextView) rootView.findViewById(HEADERS[i])).setText(activity.getString(TITLES[i])
                    + (directions[i] == 1 ? " ▲" : directions[i] == 2 ? " ▼" : ""));
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater, boolean refresh) {
        // Without refresh, no menu items are added.
        if (refresh)
            inflater.inflate(R.menu.shared_numbers, menu);
    }

    public static boolean hasData(Activity activity, String dbName, AppSettingsHolder settings) {
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        // count(*) always returns exactly one row, so moveToFirst cannot fail here.
        Cursor cursor = db.rawQuery("select count(*) from drawsnumbers", null);
        cursor.moveToFirst();
        boolean hasData = cursor.getInt(0) > 0;
        cursor.close();
        db.close();
        return hasData;
    }

    /**
     * Names the draws the figures cover in tViewStatsTotalHotCold, hidden until they are shown.
     */
    public static void setupViews(View rootView) {
        TextView hotCold = (TextView) rootView.findViewById(R.id.tViewStatsTotalHotCold);
        hotCold.setText(MessageFormat.format(rootView.getContext().getString(R.string.statsTotalHotCold),
                AppPreferences.getPreferences(rootView.getContext()).getInt("hotColdNoOfDraws", 20)));
        hotCold.setVisibility(View.GONE);
    }
}
