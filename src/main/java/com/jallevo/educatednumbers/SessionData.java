/*
 * Stores kept number selections in the userselections table, opening and closing the database for
 * each insert.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's data of this session: the selections stored from the statistics screens.
 */
public class SessionData {
    /**
     * Keeps a selection (sorted numbers, comma separated) in the table userselections.
     */
    public void keep(Context context, AppSettingsHolder settings, String dbName, String numbers) {
        // A new connection is opened for each selection and closed right after the insert.
        SQLiteDatabase db = AppPreferences.openDatabase(context, settings, dbName);
        // The numbers are bound as an argument, so the text is stored exactly as given. The US
        // locale keeps the timestamp in ASCII digits in the stored "yyyy-MM-dd HH:mm" form, which
        // FormatHelper.formatDate turns into "01/11/2026".
        db.execSQL("insert into userselections (numbers, saved_at) values (?, ?)", new Object[]{numbers,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())});
        db.close();
    }
}
