/*
 * Tests the first import of the bundled draws. The insert button opens a dialog whose SeekBar sets
 * how many entries to skip, and the import runs in the background and ends in a toast naming the
 * last draw. Results are read straight from the database through query, which opens and closes its
 * own connection on each call. Taken together, the tests show 30 bundled draws with nothing
 * skipped and 20 with ten skipped.
 */
package com.jallevo.lotto49suk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.SeekBar;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.DrawSaveHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsertDataTest extends AppTestBase {
    static final String DB = "jallevo.lotto49suk.db";

    /** The draw's numbers as drawdata.txt has them. */
    static String rows(int drawId) {
        // Joins the seven fields of each of the draw's numbers with '#', the same per-number
        // layout drawLine writes, so a whole draw can be compared as one string.
        return query("select group_concat(draw_number||','||delay_number||','||delay_order||','||delay_avg||','||"
                + "total_appear_number||','||total_appear_order||','||total_percent, '#') from drawsnumbers where draw_id = "
                + drawId);
    }

    static String query(String sql) {
        SQLiteDatabase db = AppPreferences.openDatabase(RuntimeEnvironment.getApplication(), null, DB);
        try {
            return DatabaseUtils.stringForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }

    /** Taps insert and accepts the dialog with the entries to skip. */
    private static void accept(MainActivityFragment activity, int skip) {
        ((InsertDataFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame)).getView()
                .findViewById(R.id.btnInsertInitialData).performClick();
        // The dialog's own view is the SeekBar, and its progress is the number of entries to skip.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(skip);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Starts without draws, skips entries, waits for the toast. */
    private MainActivityFragment insert(int skip, boolean online) throws Exception {
        MainActivityFragment activity = startApp();
        // With no active network, the server gets no report and the toast adds the update-error
        // text.
        if (!online)
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        accept(activity, skip);
        activity.onBackPressed();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void skippedDrawsStayOutAndNewerOnesAreFetched() throws Exception {
        serverHasDraws(drawLine(1031, "2026-11-16", "12:50", 9, 7, 15, 22, 27, 40, 44),
                drawLine(1032, "2026-11-16", "16:50", 11, 1, 4, 15, 30, 41, 49));
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("hasDecidedAboutPrivacyPolicy", true).commit();
        insert(10, true);
        // The report reaches the server separately from the toast, so the test waits for it on its
        // own.
        idleUntil(() -> server.reports.size() == 1);
        assertEquals("Last draw: 1032, 16/11/2026", ShadowToast.getTextOfLatestToast());
        // Ten of the 30 bundled draws are skipped, which leaves 20, and the server's 1031 and 1032
        // are added, giving 22.
        assertEquals("22", query("select count(distinct draw_id) from drawsnumbers"));
        assertEquals("1,4,4,4.5,4,3,3.030303#4,1,1,10.0,2,0,1.5151515#15,0,0,2.14,7,5,5.3030303#"
                + "30,13,5,6.33,3,2,2.2727273#41,2,2,10.0,2,1,1.5151515#49,2,3,2.67,6,4,4.5454545", rows(1032));
    }

    @Test
    public void offlineTheBundledDrawsStandAndPushedOnesGetIds() throws Exception {
        MainActivityFragment activity = insert(0, false);
        assertEquals(0, server.reports.size());
        assertEquals("Last draw: 1030, 15/11/2026\n" + activity.getString(R.string.insInitDataProcCompletedErrorUpdate),
                ShadowToast.getTextOfLatestToast());
        SQLiteDatabase db = AppPreferences.openDatabase(activity, null, DB);
        // The JSON has no drawID, yet its numbers are read back under 1031, one past the bundled
        // 1030.
        new DrawImporter(db).importDrawJson(new JSONObject("{drawDate: '2026-11-16 12:50', drawNumbers: [7, 40]}"));
        db.close();
        DrawSaveHelper.updateStatistics(activity, null, DB, "", "", "", "");
        assertEquals("7,1,0,5.2,5,0,2.7472527#40,1,1,4.17,6,1,3.2967033", rows(1031));
    }

    @Test
    public void aHeldBackImportRunsOnceWithTheLastChoice() throws Exception {
        MainActivityFragment activity = startApp();
        ShadowPowerManager power = shadowOf(activity.getSystemService(PowerManager.class));
        // The first accept happens in power-save mode and is held back. The second, with ten
        // skipped, replaces that choice, and pause/resume lets the import run once: 20 draws, not
        // 30 and not two imports.
        power.setIsPowerSaveMode(true);
        accept(activity, 0);
        power.setIsPowerSaveMode(false);
        accept(activity, 10);
        controller.pause().resume();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("20", query("select count(distinct draw_id) from drawsnumbers"));
    }

    @Test
    public void importGoesOnWhenTheActivityIsRecreated() throws Exception {
        MainActivityFragment activity = startApp();
        List<Runnable> queued = new ArrayList<>();
        // The import task is queued rather than run, so it outlives the first activity; running it
        // after recreate must still store all 30 draws.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        accept(activity, 0);
        controller.recreate();
        queued.get(0).run();
        idle();
        assertEquals("30", query("select count(distinct draw_id) from drawsnumbers"));
    }
}
