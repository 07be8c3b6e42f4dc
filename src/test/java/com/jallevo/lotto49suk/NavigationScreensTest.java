/*
 * Opens screens from the navigation list and checks what each one shows. The page screens load a
 * URL ending in the stored registration id, the text screens show their text, and back returns to
 * the main view. The single stored draw gives the main view numbers to show.
 */
package com.jallevo.lotto49suk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest extends AppTestBase {

    @Test
    public void pageScreensLoadTheirPageWithTheRegistrationId() {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 1, 2, 3, 4, 5, 6));
        MainActivityFragment activity = startApp();
        // The id is set after the app started, so each screen has to read it when opened to put it
        // into the URL.
        activity.getPrefsHolder().edit().putString("regId", "reg-1").commit();
        // Each row holds a navigation index, the expected URL and the expected activity title;
        // indexes 12 and 16 load the same page.
        String[][] screens = {{"12", "https://49s.lottoapp.example?regID=reg-1", "Other lotteries"},
                {"13", "https://lotto.example?regID=reg-1", "Affiliates"},
                {"16", "https://49s.lottoapp.example?regID=reg-1", "News"}};
        for (String[] screen : screens) {
            Fragment fragment = openScreen(activity, Integer.parseInt(screen[0]));
            WebView webView = fragment.getView().findViewById(R.id.webContent);
            assertEquals(screen[1], shadowOf(webView).getLastLoadedUrl());
            assertEquals(screen[2], activity.getTitle().toString());
        }
    }

    @Test
    public void textScreensShowTheirText() {
        storeDraws(drawLine(1001, "2026-11-01", "12:50", 7, 1, 2, 3, 4, 5, 6));
        MainActivityFragment activity = startApp();
        View help = openScreen(activity, 15).getView();
        assertEquals("Help", activity.getTitle().toString());
        assertTrue(text(help, R.id.contentText).contains("Draws list"));
        View privacy = openScreen(activity, 14).getView();
        assertEquals("Privacy policy", activity.getTitle().toString());
        assertTrue(text(privacy, R.id.contentText).startsWith("Privacy policy"));
        activity.onBackPressed();
        idle();
        // Back from a text screen shows main_container again, with the stored draw's numbers 1 to
        // 6.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
        assertTrue(text(activity.findViewById(R.id.main_container), R.id.lastDrawInfo).contains("1 2 3 4 5 6"));
    }
}
