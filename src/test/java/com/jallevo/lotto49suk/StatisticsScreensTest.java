/*
 * Checks the sums, groups and pairs statistics screens and the kept-numbers success screen over
 * three stored draws: 1001 and 1003 both drawn as 1 to 6, and 1002 as 1, 2, 13, 24, 35, 46. The
 * screens load in the background, so openLoaded waits for table rows and openSuccessStats waits
 * for the loading text to go. Each screen is opened by its navigation index.
 */
package com.jallevo.lotto49suk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest extends AppTestBase {

    private MainActivityFragment startWithThreeDraws() {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 1, 2, 3, 4, 5, 6),
                drawLine(1002, "2026-11-01", "16:50", 8, 1, 2, 13, 24, 35, 46),
                drawLine(1003, "2026-11-02", "12:50", 9, 1, 2, 3, 4, 5, 6));
        return startApp();
    }

    /** The table's rows as "group|times|last draw". */
    private static List<String> rows(View root) {
        TableLayout table = root.findViewById(R.id.statsTable);
        List<String> rows = new ArrayList<>();
        // Child 0 is left out, so data rows start at index 1; tests that pick a table child count
        // the same way.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText() + "|"
                    + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    private View openLoaded(MainActivityFragment activity, int screen) throws InterruptedException {
        View root = openScreen(activity, screen).getView();
        idleUntil(() -> !rows(root).isEmpty());
        return root;
    }

    private View openSuccessStats(MainActivityFragment activity) throws InterruptedException {
        View root = openScreen(activity, 8).getView();
        idleUntil(() -> !text(root, R.id.successInfoByCat).startsWith("Reading"));
        return root;
    }

    @Test
    public void screensCountTheStoredDrawsSortAndExport() throws Exception {
        MainActivityFragment activity = startWithThreeDraws();
        View sums = openLoaded(activity, 4);
        // 1+2+3+4+5+6 = 21 came up twice, last in 1003, and 1+2+13+24+35+46 = 121 came up once, in
        // 1002; here the rows are ordered by last draw.
        assertEquals(List.of("121|1|1002", "21|2|1003"), rows(sums));
        sums.findViewById(R.id.statsColLastDraw).performClick();
        // The re-sort also finishes in the background, hence the wait for the 21 row to move
        // first.
        idleUntil(() -> rows(sums).get(0).startsWith("21|"));
        assertEquals(List.of("21|2|1003", "121|1|1002"), rows(sums));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(R.id.actionBar_exportData));
        // The toast names the exported file, whose CSV has a header line and quotes every field.
        String path = ShadowToast.getTextOfLatestToast().replace("Exported to ", "");
        assertEquals(List.of("\"Sum\",\"Times\",\"Last draw\"", "\"21\",\"2\",\"1003\"", "\"121\",\"1\",\"1002\""),
                Files.readAllLines(Paths.get(path)));

        // Groups count numbers per range of ten. 1002 has 1 and 2 below ten and then one each of
        // 13, 24, 35 and 46, giving 2-1-1-1-1, while 1 to 6 give 6-0-0-0-0.
        assertEquals(List.of("2-1-1-1-1|1|1002", "6-0-0-0-0|2|1003"), rows(openLoaded(activity, 5)));
        List<String> pairs = rows(openLoaded(activity, 6));
        // There are 15 pairs from 1 to 6 and 15 from 1002, sharing only 1-2, which makes 29. The
        // 14 pairs seen only in 1002 come first, so index 14 is 1-2, drawn in all three, and 5-6
        // ends the list.
        assertEquals(29, pairs.size());
        assertEquals("1-13|1|1002", pairs.get(0));
        assertEquals("1-2|3|1003", pairs.get(14));
        assertEquals("5-6|2|1003", pairs.get(28));
    }

    @Test
    public void keptNumbersCountPerRankAndDate() throws Exception {
        MainActivityFragment activity = startWithThreeDraws();
        View success = openSuccessStats(activity);
        assertTrue(text(success, R.id.successInfoByCat).startsWith("You have kept no numbers yet"));
        assertEquals("", text(success, R.id.successInfoByDate));

        View sums = openLoaded(activity, 4);
        ((TableLayout) sums.findViewById(R.id.statsTable)).getChildAt(2).performClick();
        // The tap on child 2, the sum-21 row for the draws of 1 to 6, opened this dialog; the
        // counts after accepting it match keeping 1 to 6.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        success = openSuccessStats(activity);
        // 1001 and 1003 match all six kept numbers, which puts two in Rang 1, and 1002 matches
        // only 1 and 2, which puts one in Rang 5. By date, 02/11 holds 1003 and 01/11 holds 1001
        // and 1002.
        assertEquals("Success category Rang 1 (6 numbers): 2\nSuccess category Rang 2 (5 numbers): 0\n"
                + "Success category Rang 3 (4 numbers): 0\nSuccess category Rang 4 (3 numbers): 0\n"
                + "Success category Rang 5 (2 numbers): 1", text(success, R.id.successInfoByCat));
        assertEquals("02/11/2026: 1\n01/11/2026: 2", text(success, R.id.successInfoByDate));
    }

    @Test
    public void aLongPressOnARowIsNotAlsoATap() throws Exception {
        MainActivityFragment activity = startWithThreeDraws();
        // performLongClick returns true when a long-click listener consumed the press; each
        // table's first data row is checked.
        for (int screen : new int[]{4, 5, 6})
            assertTrue(((TableLayout) openLoaded(activity, screen).findViewById(R.id.statsTable)).getChildAt(1)
                    .performLongClick());
    }

    @Test
    public void upgradePurchaseAnswersUnpaidAndKeepsTheLevel() throws Exception {
        MainActivityFragment activity = startWithThreeDraws();
        View root = openLoaded(activity, 6);
        root.findViewById(R.id.popupWindowBtnUpgrade).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The purchase is answered as unpaid, so the saved level stays 1 and the upgrade message
        // stays shown.
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.getPrefsHolder().getInt("savedUserLevel", 1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.upgradeMsgContainer).getVisibility());
    }
}
