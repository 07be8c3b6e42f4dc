package com.jallevo.educatednumbers;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the draw tables and closes an import.
 */
public class DatabaseSetup {
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS drawsnumbers (draw_id INTEGER, draw_date TEXT, draw_time TEXT, "
                + "draw_number INTEGER, delay_number INTEGER, delay_order INTEGER, delay_avg REAL, "
                + "total_appear_number INTEGER, total_appear_order INTEGER, total_percent REAL, user_input INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS drawsjokers (draw_id INTEGER, draw_date TEXT, draw_time TEXT, "
                + "draw_number_joker INTEGER, is_extra_number INTEGER, user_input INTEGER)");
        // The selections the user keeps from the statistics screens: sorted numbers, comma separated.
        db.execSQL("CREATE TABLE IF NOT EXISTS userselections (numbers TEXT, saved_at TEXT)");
    }

    public static void createIndexes(SQLiteDatabase db) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static void finishImport(AppSettingsHolder settings, SQLiteDatabase db) {
        throw new UnsupportedOperationException("issue 3");
    }
}
