/*
 * Feeds JSON payloads to MyFcmListenerService as Firebase messages and checks what it stores,
 * which notifications it posts and which token it sends to the server. push returns every
 * notification posted so far in the test, so counts add up across calls within one test.
 */
package com.jallevo.lotto49suk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.AppPreferences;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends AppTestBase {

    /**
     * The payload travels only in the jsonMessage entry of the message data, and a new service is
     * created for each push.
     */
    private static List<Notification> push(String json) {
        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("jsonMessage", json)));
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void drawPayloadIsStoredAndNotifiedWithoutTheActivity() {
        String json = "{\"isDraw\":true,\"drawID\":\"1002\",\"drawDate\":\"2026-11-02 16:50\","
                + "\"drawNumbers\":[3,17,42,5,8,9],\"extraBall\":\"11\",\"generateNotification\":true}";
        // No startApp here, so the draw must reach the database and a notification through the
        // service alone. The numbers come back in the payload's order, not sorted.
        Notification shown = push(json).get(0);

        Cursor cursor = AppPreferences.openDatabase(RuntimeEnvironment.getApplication(), null, "jallevo.lotto49suk.db")
                .rawQuery("select group_concat(draw_number) from drawsnumbers where draw_date = '2026-11-02'", null);
        cursor.moveToFirst();
        assertEquals("3,17,42,5,8,9", cursor.getString(0));
        assertEquals("New draw 02/11/2026, 16:50, 1002\nNumbers: 3,17,42,5,8,9\nExtra number: 11",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's intent carries the original payload text unchanged.
        assertEquals(json, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("jsonMessage"));
    }

    @Test
    public void messagePayloadIsNotifiedOnlyWithATitle() {
        // Text that cannot be parsed and a message without messageTitle post nothing, so the one
        // notification after them is at index 0.
        assertEquals(0, push("not json").size());
        assertEquals(0, push("{\"isMessage\":true,\"messageBody\":\"Tonight\"}").size());
        List<Notification> shown = push("{\"isMessage\":true,\"messageTitle\":\"Jackpot\",\"messageBody\":\"Tonight\","
                + "\"messageURL\":\"https://lotto.example/news\"}");
        assertEquals("Jackpot", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("https://lotto.example/news", shadowOf(shown.get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void newTokenIsRegisteredWithTheServerAndKept() {
        startApp();
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken("token-1");
        // The token reaches the server and is also returned as the app's static regId.
        assertEquals(List.of("token-1"), server.tokens);
        assertEquals("token-1", MainActivityFragment.getRegId());
    }
}
