/*
 * Checks the shared-numbers statistics screen. For each number it shows the delay and the total
 * over the last draws set by hotColdNoOfDraws, beside a column of numbers ranked by how many users
 * chose them in the server's shared file. The test also sorts by delay and expects a Problem
 * dialog when a refresh finds the server stopped.
 */
package com.jallevo.lotto49suk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.NumberStats;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SharedNumbersStatsTest extends AppTestBase {

    /**
     * Formats a row as number|delay|total|users column, where the last part is a number with its
     * count.
     */
    private static String row(ListView list, int i) {
        NumberStats stats = (NumberStats) list.getAdapter().getItem(i);
        return stats.number + "|" + stats.delay + "|" + stats.total + "|" + stats.numberUser;
    }

    @Test
    public void listsDelaysAndUsersCountsSortsAndReportsAServerDown() throws Exception {
        String[] draws = {drawLine(1001, "2026-11-01", "12:50", 40, 1, 7, 13, 19, 25, 31),
                drawLine(1002, "2026-11-01", "16:50", 41, 7, 8, 9, 10, 11, 12),
                drawLine(1003, "2026-11-02", "12:50", 42, 44, 45, 46, 47, 48, 49)};
        storeDraws(draws);
        serverHasDraws(draws);
        // Users r1 to r3 chose 49 three times and 13 twice, which is why the users column starts
        // with 49 (3).
        Files.write(sharedNumbers, List.of("r1#7,13,49", "r2#13,49,2", "r3#49,5"));
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("hotColdNoOfDraws", 2).commit();
        MainActivityFragment activity = startApp();
        Fragment fragment = openScreen(activity, 7);
        View root = fragment.getView();
        ListView list = root.findViewById(R.id.numbers_stats_main_layout);
        idleUntil(() -> list.getAdapter() != null);

        // Last 2 draws; users' numbers most chosen first.
        assertEquals(49, list.getAdapter().getCount());
        // Two draws are counted, 1002 and 1003. Number 1 was last drawn in 1001, two draws back,
        // and is in neither counted draw, giving 1|2|0. Number 7 is in 1002, giving 1|1, and 49 is
        // in 1003, giving 0|1.
        assertEquals("1|2|0|49 (3)", row(list, 0));
        assertEquals("7|1|1|3 (0)", row(list, 6));
        assertEquals("49|0|1|48 (0)", row(list, 48));
        // The last draw seen, 1003, is kept under this screen's preference key.
        assertEquals("1003", activity.getPrefsHolder().getString("drawID.Shared numbers", ""));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tViewStatsTotalHotCold).getVisibility());

        root.findViewById(R.id.tViewStatsDelay).performClick();
        assertEquals("Delay ▲", text(root, R.id.tViewStatsDelay));
        // Ascending delay puts 44 to 49 first, the 1003 numbers with delay 0, while the users
        // column keeps its own order.
        assertEquals("44|0|1|49 (3)", row(list, 0));
        root.findViewById(R.id.tViewStatsDelay).performClick();
        assertEquals("13|2|0|3 (0)", row(list, 6));

        server.stop();
        fragment.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.actionBar_userSharedNumbersRefresh));
        idleUntil(() -> "Problem".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }
}
