/*
 * Reads the distinct draw times of the imported draws, leaving out user entries, in text order. It
 * passes null settings, so the database opens in MODE_PRIVATE under a fixed name; an empty table
 * gives an empty list.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The draw categories stored with the draws: their distinct times.
 */
public class DrawCategoryHelper {
    public static List<String> getCategories(Activity activity) {
        ArrayList<String> categories = new ArrayList<>();
        SQLiteDatabase db = AppPreferences.openDatabase(activity, null, "jallevo.lotto49suk.db");
        Cursor cursor = db.rawQuery("select distinct draw_time from drawsnumbers where user_input = 0 order by draw_time",
                null);
        while (cursor.moveToNext())
            categories.add(cursor.getString(0));
        cursor.close();
        db.close();
        return categories;
    }
}
