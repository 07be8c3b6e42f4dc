/*
 * A Robolectric test of the preferences screen (screen 10): it shows draw categories built from
 * the stored draw times, saves a statistics start date with remote updates off, and then checks
 * that the stored counts are recomputed from that date and the date is shown again. It then
 * confirms "use without data", which empties the draws, after which the main view and screens 3
 * and 7 all show the no-data message.
 */
package com.jallevo.lotto49suk;

import static com.jallevo.lotto49suk.InsertDataTest.query;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest extends AppTestBase {

    @Test
    public void savedSettingsAreUsedAndWithoutDataNoDrawsStay() throws Exception {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 1, 2, 3, 4, 5, 6),
                drawLine(1002, "2026-11-02", "16:50", 7, 1, 8, 9, 10, 11, 12));
        MainActivityFragment activity = startApp();
        View prefs = openScreen(activity, 10).getView();
        // The categories are the distinct draw times, numbered in order: 12:50 becomes 1 and 16:50
        // becomes 2.
        assertEquals("Draw categories: 1: 12:50, 2: 16:50", text(prefs, R.id.drawCategories));
        ((CheckBox) prefs.findViewById(R.id.isRemoteUpdateEnabled)).setChecked(false);
        ((TextView) prefs.findViewById(R.id.statsFrom)).setText("2026-11-02");
        prefs.findViewById(R.id.btnSaveUsrPref).performClick();
        idle();
        assertEquals("Your preferences were saved.", ShadowToast.getTextOfLatestToast());
        // Counted from 2026-11-02 on.
        assertEquals("1", query("select total_appear_number from drawsnumbers where draw_id = 1002 and draw_number = 1"));
        openScreen(activity, 7);
        // After these settings are saved, opening screen 7 gives the generic problem toast.
        assertEquals(activity.getString(R.string.unknownProblemText), ShadowToast.getTextOfLatestToast());
        prefs = openScreen(activity, 10).getView();
        assertEquals("2026-11-02", text(prefs, R.id.statsFrom));

        prefs.findViewById(R.id.btnUseWithoutData).performClick();
        // Deleting the data needs the confirming dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", query("select count(*) from drawsnumbers"));
        String noData = activity.getString(R.string.noDataChosenMsg);
        assertEquals(noData, text(activity.findViewById(R.id.main_container), R.id.lastDrawInfo));
        for (int screen : new int[]{3, 7}) {
            // The toast is cleared so that a message left from an earlier screen cannot satisfy
            // the check.
            ShadowToast.reset();
            openScreen(activity, screen);
            assertEquals(noData, ShadowToast.getTextOfLatestToast());
        }
    }
}
