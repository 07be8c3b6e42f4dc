/*
 * updateStatistics walks the imported draws once, in date and time order, and writes each number
 * row's delay and appearance statistics back; it gives draws without an id the next id in
 * sequence. The whole run is one transaction, so a failure leaves the stored values as they were.
 * The other two methods build a selection's SaveData and store a column's draw id in the
 * preferences.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saves draws, selections and draw info.
 */
public class DrawSaveHelper {
    /**
     * What a selection is saved into: the user's data and the game.
     */
    public static class SaveData {
        public SessionData sessionData;
        public GameInfo gameInfo;
        public boolean fromStatistics;
    }

    /**
     * Recomputes the stored draws' statistics in date order within statsFrom..statsTo (empty: open);
     * a draw without id gets the previous one + 1. Delay: draws since the number's last appearance
     * (or all before); orders: 0-based ranks in the draw by (delay, number) and (total, number).
     */
    public static void updateStatistics(Activity activity, AppSettingsHolder settings, String dbName,
                                        String statsFrom, String statsTo, String gameFilter, String categoryFilter) {
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        // An empty statsFrom or statsTo turns that bound off through ? = '', and draw_date is
        // compared as text. Ordering by date and time keeps each draw's rows together, which the
        // key change below depends on.
        Cursor cursor = db.rawQuery("select rowid, draw_id, draw_date, draw_time, draw_number from drawsnumbers"
                + " where user_input = 0 and (? = '' or draw_date >= ?) and (? = '' or draw_date <= ?)"
                + " order by datetime(draw_date, draw_time), rowid", new String[]{statsFrom, statsFrom, statsTo, statsTo});
        HashMap<Long, long[]> seen = new HashMap<>(); // number: last draw index, appearances, delay sum
        ArrayList<long[]> draw = new ArrayList<>(); // rowid, number, delay, appearances, delay sum
        long drawIndex = -1, rows = 0, drawId = 0;
        String drawKey = "";
        db.beginTransaction();
        try {
            // The loop runs once more after the last row with the key "", which differs from the
            // last draw's key and so writes that draw out. When there are no rows at all, the
            // first key matches the initial empty one and nothing is written.
            for (boolean more = true; more; ) {
                more = cursor.moveToNext();
                String key = more ? cursor.getString(2) + " " + cursor.getString(3) : "";
                if (!key.equals(drawKey)) {
                    for (long[] row : draw) {
                        int delayOrder = 0, totalOrder = 0;
                        for (long[] other : draw) {
                            // Each rank counts the draw's rows that come before this one: delays
                            // 5, 2 and 2 for numbers 7, 3 and 9 give delay orders 2, 0 and 1.
                            delayOrder += other[2] < row[2] || other[2] == row[2] && other[1] < row[1] ? 1 : 0;
                            totalOrder += other[3] < row[3] || other[3] == row[3] && other[1] < row[1] ? 1 : 0;
                        }
                        db.execSQL("update drawsnumbers set delay_number = ?, delay_order = ?, delay_avg = ?,"
                                + " total_appear_number = ?, total_appear_order = ?, total_percent = ? where rowid = ?",
                                new Object[]{row[2], delayOrder, Math.rint(row[4] * 100.0 / row[3]) / 100, row[3],
                                        totalOrder, Math.rint(row[3] * 1e9 / rows) / 1e7, row[0]});
                    }
                    draw.clear();
                    drawKey = key;
                    drawIndex++;
                    // A stored id is used as it is; a missing one becomes the previous draw's id +
                    // 1, which is 1 when the first draw has none.
                    drawId = more && !cursor.isNull(1) ? cursor.getLong(1) : drawId + 1;
                    if (more && cursor.isNull(1))
                        for (String table : new String[]{"drawsnumbers", "drawsjokers"})
                            db.execSQL("update " + table + " set draw_id = ? where user_input = 0 and draw_id is null"
                                    + " and draw_date || ' ' || draw_time = ?", new Object[]{drawId, key});
                }
                if (more) {
                    long[] stats = seen.get(cursor.getLong(4));
                    if (stats == null)
                        seen.put(cursor.getLong(4), stats = new long[]{-1, 0, 0});
                    // A first appearance has last index -1, so its delay is the number of earlier
                    // draws: first seen in draw 4 gives 4, and seen again in draw 7 gives 7 - 4 -
                    // 1 = 2.
                    long delay = drawIndex - stats[0] - 1;
                    stats[0] = drawIndex;
                    stats[1]++;
                    stats[2] += delay;
                    rows++;
                    draw.add(new long[]{cursor.getLong(0), cursor.getLong(4), delay, stats[1], stats[2]});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            cursor.close();
            db.endTransaction();
            db.close();
        }
    }

    public static SaveData createSaveData(SessionData sessionData, GameInfo gameInfo, boolean fromStatistics) {
        SaveData saveData = new SaveData();
        saveData.sessionData = sessionData;
        saveData.gameInfo = gameInfo;
        saveData.fromStatistics = fromStatistics;
        return saveData;
    }

    /**
     * Keeps the column's draw id under the name of its screen, "drawID." + screenName.
     */
    public static void saveDrawInfo(SharedPreferences prefsHolder, DrawIdColumnHelper.Column column) {
        // apply() queues the write in the background and returns at once.
        prefsHolder.edit().putString("drawID." + column.screenName, column.drawId).apply();
    }
}
