/*
 * Static helpers the other classes share: the private preferences file name, the defaults for its
 * keys, error-level logging, a pause, and the opening of the draw database. openDatabase is the
 * only way the shown code opens the database, so every caller gets the tables created and must
 * close the handle it gets back.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's preferences, log and database access.
 */
public class AppPreferences {
    public static final String PREFS_NAME = "educatednumbers";

    /**
     * The preference defaults that the screens read when a value was never stored.
     */
    public static Map<String, Object> loadDefaults(Context context) {
        // Readers elsewhere fall back to the same values: savedUserLevel 1 in isUnlocked and
        // isRemoteUpdateEnabled true in setupUpdateButton. An empty statsFrom or statsTo is what
        // updateStatistics treats as an open bound.
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("usrChooseStats", true);
        defaults.put("hotColdNoOfDraws", 20);
        defaults.put("savedUserLevel", 1);
        defaults.put("isRemoteUpdateEnabled", true);
        defaults.put("statsFrom", "");
        defaults.put("statsTo", "");
        return defaults;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Waits millis milliseconds; tag and msg, when given, are logged first.
     */
    public static void sleep(int millis, String tag, String msg) {
        if (tag != null)
            log(tag, msg);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, because catching the exception cleared it, so code
            // further up can still see the interruption; the pause just ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Opens the app's database with the game's open mode, whether or not an activity runs.
     */
    public static SQLiteDatabase openDatabase(Context context, AppSettingsHolder settings, String dbName) {
        // DrawCategoryHelper passes null settings, which is why MODE_PRIVATE is the fallback.
        int mode = (settings == null || settings.gameConfig.dbOpenMode == null) ? Context.MODE_PRIVATE
                : settings.gameConfig.dbOpenMode;
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, mode, null);
        DatabaseSetup.createTables(db);
        return db;
    }
}
