/*
 * Holds the schema of the draw tables, their date-time indexes, and the cleanup for an import left
 * inside a transaction. createTables runs on every open through openDatabase, and IF NOT EXISTS
 * leaves existing tables and rows as they are.
 */
package com.jallevo.educatednumbers;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the draw tables and closes an import.
 */
public class DatabaseSetup {
    public static void createTables(SQLiteDatabase db) {
        // One row per drawn number. user_input is 0 for imported draws and 1 for the user's own,
        // which is how the queries elsewhere tell them apart.
        db.execSQL("CREATE TABLE IF NOT EXISTS drawsnumbers (draw_id INTEGER, draw_date TEXT, draw_time TEXT, "
                + "draw_number INTEGER, delay_number INTEGER, delay_order INTEGER, delay_avg REAL, "
                + "total_appear_number INTEGER, total_appear_order INTEGER, total_percent REAL, user_input INTEGER)");
        // Rows with is_extra_number = 1 hold the extra ball that the draw list shows.
        db.execSQL("CREATE TABLE IF NOT EXISTS drawsjokers (draw_id INTEGER, draw_date TEXT, draw_time TEXT, "
                + "draw_number_joker INTEGER, is_extra_number INTEGER, user_input INTEGER)");
        // The selections the user keeps from the statistics screens: sorted numbers, comma separated.
        db.execSQL("CREATE TABLE IF NOT EXISTS userselections (numbers TEXT, saved_at TEXT)");
    }

    /**
     * Indexes for the lookups by draw date and time.
     */
    public static void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS drawsnumbers_datetime ON drawsnumbers (draw_date, draw_time)");
        db.execSQL("CREATE INDEX IF NOT EXISTS drawsjokers_datetime ON drawsjokers (draw_date, draw_time)");
    }

    /**
     * Rolls back what an import that failed midway left in an open transaction.
     */
    public static void finishImport(AppSettingsHolder settings, SQLiteDatabase db) {
        // Transactions can nest, and inTransaction stays true until the outermost one has ended,
        // hence the loop.
        while (db.inTransaction())
            db.endTransaction();
    }
}
