/*
 * Robolectric tests that drive the draw list screen (screen 3) and the data screen (screen 9)
 * through real clicks, menu items and dialogs, then check the text the list adapter renders and
 * the row counts in the app's SQLite file. openList or startApp fills the activity, fragment and
 * list fields, which row, menu and addDraw then read, so one of them must run first. Work that
 * finishes later is awaited with idle or idleUntil before anything is asserted. Backup and export
 * locations are read back from the toast text, so these tests depend on the toast wording.
 */
package com.jallevo.lotto49suk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest extends AppTestBase {
    private MainActivityFragment activity;
    private Fragment fragment;
    private ListView list;

    private SQLiteDatabase db() {
        // Each call opens a new connection to the database file by name, and the caller closes it;
        // counts closes its own.
        return AppPreferences.openDatabase(RuntimeEnvironment.getApplication(), null, "jallevo.lotto49suk.db");
    }

    /** Rows of drawsnumbers and drawsjokers (all/user's), and of userselections. */
    private String counts() {
        // The result reads "all/user all/user selections". For example, "18/6 3/1 0" means 18
        // drawsnumbers rows with 6 marked user_input = 1, 3 drawsjokers rows with 1 marked, and an
        // empty userselections table.
        SQLiteDatabase db = db();
        String counts = "";
        for (String table : new String[]{"drawsnumbers", "drawsjokers"})
            counts += DatabaseUtils.queryNumEntries(db, table) + "/"
                    + DatabaseUtils.queryNumEntries(db, table, "user_input = 1") + " ";
        counts += DatabaseUtils.queryNumEntries(db, "userselections");
        db.close();
        return counts;
    }

    private void openList() throws Exception {
        activity = startApp();
        fragment = openScreen(activity, 3);
        list = fragment.getView().findViewById(R.id.drawList);
        // The adapter fills later, so this waits for a first row; openList therefore needs at
        // least one draw already stored.
        idleUntil(() -> list.getAdapter().getCount() > 0);
    }

    private String row(int i) {
        // Each row is a single TextView holding "[id  ]dd/MM/yyyy HH:mm", then a newline, then the
        // sorted numbers, two spaces and the extra number.
        return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
    }

    private void menu(int item) {
        // The item is found in the shadow activity's options menu and passed straight to the
        // fragment's handler.
        fragment.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(item));
    }

    private void addDraw(String... fields) {
        menu(R.id.actionBar_addNewDraw);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < fields.length; i++)
            ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(i)).setText(fields[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theListShowsTheStoredAndTheEnteredDraws() throws Exception {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 12, 3, 45, 4, 5, 6));
        // A pushed draw has no id yet.
        SQLiteDatabase db = db();
        // The pushed JSON has no draw id and lists its numbers unsorted; the list later shows them
        // sorted and without an id.
        new DrawImporter(db).importDrawJson(new JSONObject("{drawDate: '2026-11-01 16:50', extraBall: 9,"
                + " drawNumbers: [8, 1, 2, 10, 11, 13]}"));
        db.close();
        openList();
        // Rows are ordered newest first, so the 16:50 draw comes before the 12:50 draw of the same
        // day.
        assertEquals("01/11/2026 16:50\n1 2 8 10 11 13  9", row(0));
        assertEquals("1001  01/11/2026 12:50\n3 4 5 6 12 45  7", row(1));

        // An empty id and a two-digit year: the entry is refused with this toast, and the final
        // counts show that no draw was added.
        addDraw("", "02/11/26", "12:50", "1 2 3 4 5 6", "7");
        assertEquals("Enter a date, a time, 6 different numbers from 1 to 49 and an extra one.",
                ShadowToast.getTextOfLatestToast());
        // Numbers separated by a comma and spaces are accepted, and 41 is sorted to the end.
        addDraw("1003", "02/11/2026", "12:50", "41, 2, 3, 4, 5, 6", "49");
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("1003  02/11/2026 12:50\n2 3 4 5 6 41  49", row(0));
        // Three draws give 3 × 6 = 18 number rows and 3 joker rows; only draw 1003 was typed in,
        // so 6 and 1 of them are the user's.
        assertEquals("18/6 3/1 0", counts());
    }

    @Test
    public void theRemoteCheckImportsTheNewerDrawAndTheExportHoldsTheDraws() throws Exception {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 1, 2, 3, 4, 5, 6));
        serverHasDraws(drawLine(1002, "2026-11-01", "16:50", 9, 10, 20, 30, 40, 41, 42));
        openList();
        // Only draw 1002 on the server is newer than the stored 1001, so the list grows from one
        // row to two.
        menu(R.id.actionBar_checkRemoteForNewDraw);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("1002  01/11/2026 16:50\n10 20 30 40 41 42  9", row(0));

        menu(R.id.actionBar_exportData);
        // The export is a CSV with a header, newest draw first, numbers separated by spaces and
        // the extra number last; the file path is the toast text with its prefix removed.
        assertEquals("draw_id,draw_date,draw_time,numbers,extra\n1002,2026-11-01,16:50,10 20 30 40 41 42,9\n"
                + "1001,2026-11-01,12:50,1 2 3 4 5 6,7\n", Files.readString(new File(
                ShadowToast.getTextOfLatestToast().replace("Draws saved to ", "")).toPath()));
    }

    @Test
    public void aBackupRestoredIntoTheEmptiedArchiveBringsTheUsersEntriesBack() throws Exception {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 1, 2, 3, 4, 5, 6));
        activity = startApp();
        // The user's entries are written straight into the tables: two extra number rows, one
        // joker row and one selection. Together with draw 1001 this gives "8/2 2/1 1".
        SQLiteDatabase db = db();
        db.execSQL("insert into drawsnumbers (draw_date, draw_time, draw_number, user_input) values"
                + " ('2026-11-02', '12:50', 8, 1), ('2026-11-02', '12:50', 9, 1)");
        db.execSQL("insert into drawsjokers values (null, '2026-11-02', '12:50', 10, 1, 1)");
        db.execSQL("insert into userselections values ('3,14,15', '2026-11-02 10:00')");
        db.close();
        fragment = openScreen(activity, 9);
        View root = fragment.getView();
        // Restore is off until a backup exists.
        assertFalse(root.findViewById(R.id.btnRestore).isEnabled());
        root.findViewById(R.id.btnBackup).performClick();
        Intent picked = new Intent().setData(Uri.fromFile(new File(
                ShadowToast.getTextOfLatestToast().replace("Your entries were saved to ", ""))));
        assertTrue(root.findViewById(R.id.btnRestore).isEnabled());

        root.findViewById(R.id.btnDeleteUserArchive).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the stored draw 1001 remains: 6 number rows, 1 joker row and no selections.
        assertEquals("6/0 1/0 0", counts());
        assertFalse(root.findViewById(R.id.btnDeleteUserArchive).isEnabled());

        // Twice: a restore replaces the user's entries.
        for (int i = 0; i < 2; i++)
            fragment.onActivityResult(9, Activity.RESULT_OK, picked);
        // The counts match those before the delete, 6 + 2 number rows, 1 + 1 joker rows and 1
        // selection, so the second restore added no duplicates.
        assertEquals("8/2 2/1 1", counts());
    }

    @Test
    public void theInternetUpdateImportsTheServersNewerDraws() throws Exception {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 1, 2, 3, 4, 5, 6));
        serverHasDraws(drawLine(1002, "2026-11-01", "16:50", 9, 10, 20, 30, 40, 41, 42),
                drawLine(1003, "2026-11-02", "12:50", 8, 11, 21, 31, 43, 44, 45));
        activity = startApp();
        openScreen(activity, 9).getView().findViewById(R.id.doInternetUpdate).performClick();
        // The update finishes later, so the test waits until some toast has appeared.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Last draw: 1003, 02/11/2026", ShadowToast.getTextOfLatestToast());
        // The stored draw and both server draws make 3 draws, with 18 number rows and 3 joker
        // rows, none of them marked as user input.
        assertEquals("18/0 3/0 0", counts());
    }
}
