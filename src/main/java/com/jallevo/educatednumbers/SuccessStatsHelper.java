/*
 * Counts how well the user's stored number selections did against the stored draws and shows the
 * result as two texts. setupInfo must run first: it leaves a SuccessStatsCache with the category
 * label and date bounds as the root view's tag. loadStats takes that cache, runs compute on a pool
 * thread to fill byCat and byDate, and sets both TextViews on the main thread afterwards. compute
 * matches each selection against each draw in SQL and counts the successes per rank level and per
 * draw date.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How the user's stored selections fared against the stored draws: a selection succeeds in a draw
 * that holds at least two of its numbers, in the rank level at index matches - 2.
 */
public class SuccessStatsHelper {
    /**
     * The category label and the draw dates compared, then the texts computed.
     */
    public static class SuccessStatsCache {
        String categoryName;
        String dateFrom;
        String dateTo;
        String byCat;
        String byDate;
    }

    /**
     * Keeps the label and the dates (null: no bound) in a new cache, the rootView's tag, which
     * loadStats takes when given none.
     */
    public static void setupInfo(AppSettingsHolder settings, View rootView, String categoryName, String dateFrom,
                                 String dateTo) {
        SuccessStatsCache cache = new SuccessStatsCache();
        cache.categoryName = categoryName;
        // The bounds are compared as text in SQL: "" sorts before any date and "9999" after any
        // year-first date, so a null bound leaves that side open.
        cache.dateFrom = dateFrom == null ? "" : dateFrom;
        cache.dateTo = dateTo == null ? "9999" : dateTo;
        rootView.setTag(cache);
    }

    /**
     * Computes and shows the successes per category and per draw date.
     */
    public static void loadStats(int upgradeCount, final Activity activity, final AppSettingsHolder settings,
                                 final String dbName, View rootView, SuccessStatsCache cache) {
        // An explicit cache wins; otherwise the tag set by setupInfo is used.
        final SuccessStatsCache c = cache != null ? cache : (SuccessStatsCache) rootView.getTag();
        final TextView byCat = rootView.findViewById(R.id.successInfoByCat);
        final TextView byDate = rootView.findViewById(R.id.successInfoByDate);
        // The placeholder stays until onPostExecute replaces it.
        byCat.setText(R.string.readingDataPleaseWait);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // compute fills c on the pool thread; onPostExecute runs on the main thread only
                // after it returns, so it reads the finished texts.
                compute(activity, settings, dbName, c);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                byCat.setText(c.byCat);
                byDate.setText(c.byDate);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void compute(Context context, AppSettingsHolder settings, String dbName, SuccessStatsCache c) {
        RankLevel[] ranks = settings.gameConfig.rankLevels;
        int[] perRank = new int[ranks.length];
        Map<String, Integer> perDate = new LinkedHashMap<>();
        SQLiteDatabase db = AppPreferences.openDatabase(context, settings, dbName);
        // Selections are counted first so that an empty selection table gives its own message
        // instead of zero successes.
        Cursor cursor = db.rawQuery("select count(*) from userselections", null);
        cursor.moveToFirst();
        boolean none = cursor.getInt(0) == 0;
        cursor.close();
        // One row a selection and draw: how many of the selection's numbers the draw holds.
        cursor = db.rawQuery("select d.draw_date, count(*) from userselections u join drawsnumbers d"
                + " on instr(',' || u.numbers || ',', ',' || d.draw_number || ',') > 0"
                + " where d.draw_date >= ? and d.draw_date <= ? group by u.rowid, d.draw_date, d.draw_time"
                + " order by d.draw_date desc", new String[]{c.dateFrom, c.dateTo});
        // Wrapping both sides in commas matches whole numbers only: draw number 3 is found in
        // ",3,13,23," but 1 is not matched by 13. The count per selection and draw is the number
        // of matches.
        while (cursor.moveToNext()) {
            // Two matches go to rank index 0; fewer than two, or more than the configured levels
            // cover, are not counted.
            int rank = cursor.getInt(1) - 2;
            if (rank >= 0 && rank < ranks.length) {
                perRank[rank]++;
                // The LinkedHashMap keeps the query's newest-first order, and draws at different
                // times on one date add up under that date.
                perDate.merge(cursor.getString(0), 1, Integer::sum);
            }
        }
        cursor.close();
        db.close();
        if (none) {
            c.byCat = context.getString(R.string.successNoSelection);
            c.byDate = "";
            return;
        }
        StringBuilder text = new StringBuilder();
        // The levels are listed from the highest index down, one line each, with name, required
        // matches and count.
        for (int i = ranks.length - 1; i >= 0; i--)
            text.append(MessageFormat.format(context.getString(R.string.successCatLine), c.categoryName, ranks[i].name,
                    ranks[i].matches, perRank[i])).append('\n');
        // trim drops the trailing newline.
        c.byCat = text.toString().trim();
        text.setLength(0);
        for (Map.Entry<String, Integer> date : perDate.entrySet())
            text.append(FormatHelper.formatDate(date.getKey())).append(": ").append(date.getValue()).append('\n');
        c.byDate = text.toString().trim();
    }
}
