/*
 * Sets up every Robolectric test: a LottoServer on two empty files in the test's own temporary
 * folder, helpers that fill those files or the app's database with draw lines, and a start of
 * MainActivityFragment driven through the main looper. storeDraws must run before startApp. idle
 * runs what is queued now, and idleUntil repeats it while background work finishes. The server
 * stops after each test.
 */
package com.jallevo.lotto49suk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.DatabaseSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.LottoServer;

/**
 * Starts the replacement server on data files of the test's own, and the app as Android does.
 */
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected LottoServer server;
    protected Path serverDraws;
    protected Path sharedNumbers;
    protected ActivityController<MainActivityFragment> controller;

    @Before
    public void startServer() throws Exception {
        // Both files start empty; serverHasDraws later overwrites the draws file the server was
        // built on.
        serverDraws = folder.newFile("draws.txt").toPath();
        sharedNumbers = folder.newFile("shared.txt").toPath();
        server = new LottoServer(serverDraws, sharedNumbers);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A draw line as assets/drawdata.txt holds it, with zero statistics. */
    protected static String drawLine(int drawId, String date, String time, int extra, int... numbers) {
        // For drawLine(1001, "2026-11-01", "12:50", 7, 1, 2) this gives
        // 1001,1#2026-11-01,12:50#7#1,0,0,0,0,0,0#2,0,0,0,0,0,0, with six zero fields after each
        // number.
        StringBuilder line = new StringBuilder(drawId + ",1#" + date + "," + time + "#" + extra);
        for (int number : numbers)
            line.append("#").append(number).append(",0,0,0,0,0,0");
        return line.toString();
    }

    protected void serverHasDraws(String... lines) throws Exception {
        Files.write(serverDraws, List.of(lines));
    }

    /** Stores the draws in the app's database before the app starts. */
    protected void storeDraws(String... lines) {
        // Opens the app's database by name and hands each line's '#'-separated fields to
        // DrawImporter; closing it before startApp lets the app open the same file with the draws
        // in place.
        SQLiteDatabase db = AppPreferences.openDatabase(RuntimeEnvironment.getApplication(), null,
                "jallevo.lotto49suk.db");
        DatabaseSetup.createTables(db);
        DrawImporter importer = new DrawImporter(db);
        for (String line : lines)
            importer.importDrawLines(line.split("#"));
        db.close();
    }

    protected MainActivityFragment startApp() {
        // setup() takes the activity through create, start, resume and visible, and idle then runs
        // what those steps posted.
        controller = Robolectric.buildActivity(MainActivityFragment.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows 20 seconds. The condition is checked right after each idle, so one that already
        // holds returns at once, and the sleep lets background threads run between rounds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Taps the navigation list's item for the screen and returns the screen's fragment. */
    protected Fragment openScreen(MainActivityFragment activity, int screen) {
        // The item is found by the text at that index, not by its position; if none matches,
        // nothing is tapped and the fragment already in content_frame is returned.
        String name = activity.getResources().getStringArray(R.array.nav_drawer_items)[screen];
        activity.showPage(0);
        idle();
        ListView list = activity.findViewById(R.id.navList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
