/*
 * Moves the user's own rows out to a JSON file and back. Backup writes each table's user rows as a
 * list of column-to-text objects under the table's name. Restore reads such a file and replaces
 * the user rows in one transaction, and deleteUserArchive removes them. TABLES and USER_ROWS are
 * parallel arrays with one where clause per table, and the null clause takes every row of
 * userselections. After each action initButtons recounts the user rows and checks for the backup
 * file, so the three buttons follow what can be done next.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.jallevo.lotto49suk.R;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backup, restore and deletion of the user's own entries: drawsnumbers and drawsjokers rows with
 * user_input = 1, and userselections.
 */
public class BackupManager {
    private static final String[] TABLES = {"drawsnumbers", "drawsjokers", "userselections"};
    private static final String[] USER_ROWS = {"user_input = 1", "user_input = 1", null};

    private final Activity activity;
    private final String dbName;
    private final AppSettingsHolder settings;

    public BackupManager(Activity activity, String dbName, AppSettingsHolder settings, View rootView, boolean autoSave) {
        this.activity = activity;
        this.dbName = dbName;
        this.settings = settings;
    }

    private static File backupFile(Activity activity) {
        // The name is fixed, so each backup overwrites the last one; initButtons checks this same
        // path to enable restore.
        return new File(activity.getExternalFilesDir(null), "lotto49suk-backup.json");
    }

    /** Writes the user's entries, each table as a list of rows, to the backup file and tells where. */
    public void backup(Button btnBackup, Button btnRestore, Button btnDelete) {
        File file = backupFile(activity);
        // The success text is built first and is replaced by the problem text only if something in
        // the try block throws.
        String message = MessageFormat.format(activity.getString(R.string.backupDone), file.getPath());
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            JSONObject backup = new JSONObject();
            for (int t = 0; t < TABLES.length; t++) {
                JSONArray rows = new JSONArray();
                Cursor cursor = db.query(TABLES[t], null, USER_ROWS[t], null, null, null, null);
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int c = 0; c < cursor.getColumnCount(); c++)
                        row.put(cursor.getColumnName(c), cursor.isNull(c) ? JSONObject.NULL : cursor.getString(c));
                    rows.put(row);
                }
                cursor.close();
                backup.put(TABLES[t], rows);
            }
            out.print(backup);
        } catch (Exception e) {
            message = activity.getString(R.string.unknownProblemText);
        }
        // The database is closed outside the try, so it is closed after a failure too;
        // try-with-resources closes the writer.
        db.close();
        MessageHelper.show(activity, message);
        initButtons(btnBackup, btnRestore, btnDelete);
    }

    /** Backup and delete need entries of the user, restore a backup file. */
    public void initButtons(Button btnBackup, Button btnRestore, Button btnDelete) {
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        long entries = 0;
        for (int t = 0; t < TABLES.length; t++)
            entries += DatabaseUtils.queryNumEntries(db, TABLES[t], USER_ROWS[t]);
        db.close();
        btnBackup.setEnabled(entries > 0);
        btnDelete.setEnabled(entries > 0);
        btnRestore.setEnabled(backupFile(activity).exists());
    }

    /**
     * Builds a throwaway manager only to reach the instance initButtons, passing the three buttons
     * found in rootView; the static actions have no instance of their own.
     */
    private static void initButtons(Activity activity, AppSettingsHolder settings, String dbName, View rootView) {
        new BackupManager(activity, dbName, settings, rootView, false).initButtons(
                (Button) rootView.findViewById(R.id.btnBackup), (Button) rootView.findViewById(R.id.btnRestore),
                (Button) rootView.findViewById(R.id.btnDeleteUserArchive));
    }

    /** Replaces the user's entries with those of the backup file the picker chose (resultData's Uri). */
    public static void restore(Activity activity, AppSettingsHolder settings, String dbName, View rootView,
                               boolean autoSave, String dateFormat, String timeFormat, Intent resultData) {
        String message = activity.getString(R.string.restoreDone);
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        // The deletes and inserts share one transaction. If any step throws,
        // setTransactionSuccessful is never reached and endTransaction rolls back, so the previous
        // user rows stay.
        db.beginTransaction();
        try (InputStream in = activity.getContentResolver().openInputStream(resultData.getData())) {
            // The \A delimiter makes the whole stream one token. An empty file makes next() throw,
            // which leads to the problem message.
            JSONObject backup = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int t = 0; t < TABLES.length; t++) {
                // The old user rows are removed first, so restoring the same file twice leaves one
                // copy, not two.
                db.delete(TABLES[t], USER_ROWS[t], null);
                // A table missing from the file throws here, and a column the table lacks makes
                // insertOrThrow throw; either way everything is rolled back.
                JSONArray rows = backup.getJSONArray(TABLES[t]);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, row.isNull(key) ? null : row.getString(key));
                    }
                    db.insertOrThrow(TABLES[t], null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            message = activity.getString(R.string.unknownProblemText);
        }
        db.endTransaction();
        db.close();
        MessageHelper.show(activity, message);
        initButtons(activity, settings, dbName, rootView);
    }

    /** After the user confirms, removes the user's entries. */
    public static void deleteUserArchive(Activity activity, AppSettingsHolder settings, String dbName,
                                         View rootView, boolean autoSave, String dateFormat, String timeFormat) {
        // Cancel only closes the dialog. The deletes run without a transaction and show no
        // message, and the buttons are refreshed afterwards.
        new AlertDialog.Builder(activity).setMessage(R.string.deleteUserArchiveConfirm)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
                    for (int t = 0; t < TABLES.length; t++)
                        db.delete(TABLES[t], USER_ROWS[t], null);
                    db.close();
                    initButtons(activity, settings, dbName, rootView);
                }).show();
    }

    /** The internet update is offered while remote updates are enabled. */
    public static void setupUpdateButton(Activity activity, Button button, View rootView) {
        // The default true matches loadDefaults, so the button stays enabled until the preference
        // is stored as false.
        button.setEnabled(AppPreferences.getPreferences(activity).getBoolean("isRemoteUpdateEnabled", true));
    }
}
