/*
 * Loads one statistics table in the background and shows it in statsTable. handleClick maps a
 * header tap to a column, sets or flips the sort of whichever screen's *Sorted flag is set, and
 * starts a QueryTask. Each new task cancels the previous one through the shared QueryState, runs
 * query off the main thread, and in onPostExecute stores the rows and rebuilds the table under its
 * header. Rows take their listeners from tags left on the table by the setClick methods and their
 * visibility from the header cells, so both should be set before a load finishes.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the statistics tables of number sums, allocations (a draw's numbers per decade 1-9,
 * 10-19, ...) and combinations (pairs drawn together) from the stored draws, for the screen whose
 * *Sorted flag is set. A row's tag holds the numbers a tap keeps: the pair, or the group's last draw.
 */
public class StatisticsQueryHelper {
    /** The header cells and the columns they sort by; the last two are the extras. */
    private static final int[] HEADERS = {R.id.statsColGroup, R.id.statsColCount, R.id.statsColLastDraw,
            R.id.statsColPercent, R.id.statsColDelay};
    /**
     * COLUMNS[i] is the sort column for HEADERS[i]; the names match the outer select's aliases, so
     * "order by " plus a name is valid SQL.
     */
    private static final String[] COLUMNS = {"grp", "hits", "lastAppearDrawID", "percent", "delay"};

    /**
     * Used only to open the database in query.
     */
    private final Activity activity;
    /** The last load: the columns, then the numbers to keep. */
    List<String[]> rows = new ArrayList<>();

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

    /**
     * A screen's successive loads must share one QueryState, or a new load cannot cancel the older
     * task.
     */
    public static class QueryState {
        /** The load last started, which a newer one cancels. */
        QueryTask task;
    }

    public static class QueryTask extends AsyncTask<QueryParams, Void, List<String[]>> {
        private final StatisticsQueryHelper helper;
        private final View rootView;

        /**
         * cancel(false) lets a running query finish, but AsyncTask then calls onCancelled instead
         * of onPostExecute, so an older result never replaces a newer one.
         */
        public QueryTask(StatisticsQueryHelper helper, QueryParams params, QueryState state, Object listener) {
            this.helper = helper;
            rootView = params.rootView;
            if (state.task != null)
                state.task.cancel(false);
            state.task = this;
        }

        @Override
        protected List<String[]> doInBackground(QueryParams... params) {
            // Runs on a worker thread and only reads the database; all view work waits for
            // onPostExecute.
            return helper.query(params[0]);
        }

        @Override
        protected void onPostExecute(List<String[]> result) {
            // Replacing rows here, on the main thread, keeps exportStats in step with the table
            // just shown.
            helper.rows = result;
            TableLayout table = rootView.findViewById(R.id.statsTable);
            ViewGroup header = (ViewGroup) table.getChildAt(0);
            // Removes every row except child 0, the header.
            table.removeViews(1, table.getChildCount() - 1);
            for (String[] values : result) {
                TableRow row = new TableRow(table.getContext());
                row.setId(View.generateViewId());
                // The sixth value, the numbers to keep, becomes the tag that OptionsPopup reads.
                row.setTag(values[5]);
                // The listeners come from tags on the table; if the setClick methods have not run
                // yet, the tag is null and the row ignores taps.
                row.setOnClickListener((View.OnClickListener) table.getTag(R.id.statsColGroup));
                row.setOnLongClickListener((View.OnLongClickListener) table.getTag(R.id.statsColCount));
                for (int i = 0; i < 5; i++) {
                    TextView cell = new TextView(table.getContext());
                    cell.setText(values[i]);
                    cell.setPadding(8, 8, 8, 8);
                    // Each cell copies its header cell's visibility, so hidden columns stay hidden
                    // and the visible ones line up.
                    cell.setVisibility(header.getChildAt(i).getVisibility());
                    row.addView(cell);
                }
                table.addView(row);
            }
        }
    }

    public StatisticsQueryHelper(Activity activity) {
        this.activity = activity;
    }

    private List<String[]> query(QueryParams p) {
        // Grouping by draw_date and draw_time turns drawsnumbers, one row per drawn number, into
        // one row per draw; the inner select is sorted by draw_number before grouping.
        String perDraw = " nums from (select * from drawsnumbers order by draw_number) group by draw_date, draw_time";
        String inner, order;
        boolean descending;
        if (p.numsSumsSorted) {
            // Each draw gives its sum as grp and its largest draw_id as id; numbers 3, 17 and 22
            // give a grp of 42.
            inner = "select max(draw_id) id, sum(draw_number) grp, group_concat(draw_number)" + perDraw;
            order = p.numsSumsOrderBy;
            descending = p.numsSumsDescending;
        } else if (p.allocationsSorted) {
            // Integer division and SQLite's 1-or-0 comparisons make each sum count a draw's
            // numbers in one decade. With maxNumber 49 the loop adds decades 1 to 4, so 3, 12, 17,
            // 33, 40 and 45 give "1-2-0-1-2".
            String decades = "sum(draw_number / 10 = 0)";
            for (int d = 1; d <= p.appState.gameConfig.maxNumber / 10; d++)
                decades += " || '-' || sum(draw_number / 10 = " + d + ")";
            inner = "select max(draw_id) id, " + decades + " grp, group_concat(draw_number)" + perDraw;
            order = p.allocationsOrderBy;
            descending = p.allocationsDescending;
        } else {
            // The self-join on the same draw with a < b yields each unordered pair once, for
            // example grp "3-17" and nums "3,17".
            inner = "select a.draw_id id, a.draw_number || '-' || b.draw_number grp, a.draw_number || ',' || b.draw_number nums"
                    + " from drawsnumbers a join drawsnumbers b on a.draw_date = b.draw_date and a.draw_time = b.draw_time"
                    + " and a.draw_number < b.draw_number";
            order = p.combinationsOrderBy;
            descending = p.combinationsDescending;
        }
        // The database is opened for this query and closed once all rows have been copied.
        SQLiteDatabase db = AppPreferences.openDatabase(activity, p.appState, p.dbName);
        // For each grp the outer select counts hits, takes the last draw id, and computes the
        // percent of all distinct draws rounded to one decimal (12 hits in 300 draws gives 4.0).
        // The delay counts distinct draw ids after that last draw. With max() as the only min/max
        // aggregate, SQLite takes nums from the row holding max(id), which is the group's last
        // draw.
        Cursor cursor = db.rawQuery("select grp, hits, lastAppearDrawID, percent,"
                + " (select count(distinct draw_id) from drawsnumbers where draw_id > lastAppearDrawID) delay, nums"
                + " from (select grp, count(*) hits, max(id) lastAppearDrawID, nums,"
                + " round(count(*) * 100.0 / (select count(distinct draw_date || draw_time) from drawsnumbers), 1) percent"
                + " from (" + inner + ") group by grp) " + order + (descending ? " desc" : "") + ", grp", null);
        List<String[]> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            // All six columns are read as strings, so numbers arrive as text, for example "4.0".
            String[] row = new String[6];
            for (int i = 0; i < row.length; i++)
                row[i] = cursor.getString(i);
            result.add(row);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * A tap on a column header sorts by that column, a second tap reverses it, and the table loads
     * anew; for any other view it returns null.
     */
    public static QueryParams handleClick(int viewId, QueryParams params, StatisticsQueryHelper helper, QueryState state) {
        int i = 0;
        // Finds the tapped view among the header ids.
        while (i < HEADERS.length && HEADERS[i] != viewId)
            i++;
        // A view that is not a header returns null and starts no load.
        if (i == HEADERS.length)
            return null;
        String order = "order by " + COLUMNS[i];
        if (params.numsSumsSorted) {
            // Tapping the current sort column flips the direction, and any other column starts
            // ascending: tap hits for ascending, tap again for descending, and a third tap returns
            // to ascending.
            params.numsSumsDescending = order.equals(params.numsSumsOrderBy) && !params.numsSumsDescending;
            params.numsSumsOrderBy = order;
        } else if (params.allocationsSorted) {
            params.allocationsDescending = order.equals(params.allocationsOrderBy) && !params.allocationsDescending;
            params.allocationsOrderBy = order;
        } else {
            params.combinationsDescending = order.equals(params.combinationsOrderBy) && !params.combinationsDescending;
            params.combinationsOrderBy = order;
        }
        // Runs on the thread pool executor, so the load does not wait behind other AsyncTasks on
        // the serial executor.
        new QueryTask(helper, params, state, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return params;
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.statistics, menu);
    }

    /**
     * The headers get the listener; the table keeps it (tag statsColGroup) for the rows each load makes.
     */
    public static void setClickListeners(View rootView, View.OnClickListener listener) {
        for (int id : HEADERS)
            rootView.findViewById(id).setOnClickListener(listener);
        // R.id.statsColGroup is used here only as a tag key, to keep the listener for the rows
        // built later.
        rootView.findViewById(R.id.statsTable).setTag(R.id.statsColGroup, listener);
    }

    /**
     * The table keeps the listener (tag statsColCount) for the rows each load makes.
     */
    public static void setLongClickListeners(View rootView, View.OnLongClickListener listener) {
        // R.id.statsColCount is likewise used only as a tag key.
        rootView.findViewById(R.id.statsTable).setTag(R.id.statsColCount, listener);
    }

    /**
     * The rows take their header's visibility.
     */
    public static void applyVisibility(View rootView, boolean showExtraStats, int hiddenVisibility) {
        // Indexes 3 and 4 are the percent and delay headers; hiddenVisibility lets the caller
        // choose between INVISIBLE and GONE. Existing rows keep their old visibility until the
        // next load copies it.
        for (int i = 3; i < HEADERS.length; i++)
            rootView.findViewById(HEADERS[i]).setVisibility(showExtraStats ? View.VISIBLE : hiddenVisibility);
    }
}
