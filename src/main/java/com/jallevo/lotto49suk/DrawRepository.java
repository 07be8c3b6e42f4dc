/*
 * Writes draws entered by the user into the draw tables and gives the statistics popup its
 * parameters. saveDraw runs all of its deletes and inserts in one transaction, marking every row
 * as user input so that imported draws can be told apart. buildResult only pairs the root view
 * with the database name.
 */
package com.jallevo.lotto49suk;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.android.vending.billing.BillingService;
import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.AppSettingsHolder;
import com.jallevo.educatednumbers.UpgradeDialogHelper;

import java.util.Map;

/**
 * Stores the draws the user enters and builds the parameters of the statistics options popup.
 */
public class DrawRepository {
    private final Activity activity;
    private final String dbName;
    private final AppSettingsHolder settings;
    private final BillingService purchaseHelper;
    private final View rootView;

    DrawRepository(Activity activity, String dbName, AppSettingsHolder settings, BillingService purchaseHelper,
                   Object listener, View rootView) {
        this.activity = activity;
        this.dbName = dbName;
        this.settings = settings;
        this.purchaseHelper = purchaseHelper;
        this.rootView = rootView;
    }

    /**
     * The popup receives only the root view and the database name.
     */
    UpgradeDialogHelper.PopupHolder buildResult() {
        return new UpgradeDialogHelper.PopupHolder(rootView, dbName);
    }

    /**
     * Stores the user's draw (user_input = 1): numbers under the keys 1.., extra ball under 0, drawDate
     * "yyyy-MM-dd HH:mm". A draw that is not new replaces the one stored at its date and time.
     */
    void saveDraw(Map<Integer, String> results, String multiplierPrizes, String prizes, String drawID,
                  String drawDate, boolean isNew) {
        // "yyyy-MM-dd HH:mm" splits into a date part and a time part, matching the draw_date and
        // draw_time columns.
        String[] dateTime = drawDate.split(" ");
        // An empty draw id is stored as SQL NULL.
        Object id = drawID.length() > 0 ? drawID : null;
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        db.beginTransaction();
        try {
            // For an existing draw, the rows at its date and time are deleted from both tables
            // first, so saving replaces the draw rather than duplicating it. For a new draw the
            // array is empty and nothing is deleted.
            for (String table : isNew ? new String[0] : new String[]{"drawsnumbers", "drawsjokers"})
                db.execSQL("delete from " + table + " where draw_date = ? and draw_time = ?", dateTime);
            // Key 0 goes to drawsjokers with is_extra_number set to 1, and every other key goes to
            // drawsnumbers. The key only picks the table; the map value is what gets stored.
            for (Map.Entry<Integer, String> entry : results.entrySet())
                db.execSQL(entry.getKey() == 0
                        ? "insert into drawsjokers (draw_id, draw_date, draw_time, draw_number_joker, is_extra_number, user_input) values (?, ?, ?, ?, 1, 1)"
                        : "insert into drawsnumbers (draw_id, draw_date, draw_time, draw_number, user_input) values (?, ?, ?, ?, 1)",
                        new Object[]{id, dateTime[0], dateTime[1], entry.getValue()});
            // Without this mark, endTransaction rolls back the deletes and inserts together.
            db.setTransactionSuccessful();
        } finally {
            // Runs even when a statement throws, so the transaction ends and the database closes.
            db.endTransaction();
            db.close();
        }
    }
}
