/*
 * Receives push messages and turns them into stored draws or notifications. onMessageReceived
 * forwards the jsonMessage data field to handlePushPayload, which parses it. For a draw message,
 * it builds a title and calls generateNotification to import the draw into the database and maybe
 * notify; for a plain message, it shows a message notification. onNewToken sends each refreshed
 * messaging token on through NotificationHelper.registerToken.
 */
package com.jallevo.lotto49suk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.FormatHelper;
import com.jallevo.educatednumbers.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    // Stores the received draw and, if requested, shows a notification; retries up to 5 times on database errors
    private static void generateNotification(Context context, String action, String json, JSONObject jsonMessage,
                                             String contentTitle, int icon, long when) {
        boolean imported = false;
        int counter = 0;
        // Only SQLiteException is retried, with a 700 ms pause after it; any other exception
        // leaves the loop and propagates. After the fifth failed attempt the draw is dropped.
        while (!imported && counter < 5) {
            counter++;
            try {
                SQLiteDatabase db = AppPreferences.openDatabase(context, MainActivityFragment.appSettings,
                        "jallevo.lotto49suk.db");
                DrawImporter.DrawRecord draw;
                try {
                    draw = new DrawImporter(db).importDrawJson(jsonMessage);
                } finally {
                    // The database is closed before the notification work, and also when
                    // importDrawJson throws, so each retry opens a fresh connection.
                    db.close();
                }
                if (jsonMessage.optBoolean("generateNotification")) {
                    String results = contentTitle + "\n";
                    // Only the first word of the chosen-numbers title is used as the label, so the
                    // template becomes the title, then label: {0}, then the extra-number label:
                    // {1}, one per line.
                    results += context.getString(R.string.userChosenNumbersTitle).split(" ")[0] + ": {0}\n";
                    results += context.getString(R.string.extraNumber) + ": {1}" ;

                    String numbers = "";
                    // Each number gets a leading comma, which substring(1) drops later: numbers 3,
                    // 17, 42 give ,3,17,42 and then 3,17,42. With no numbers the string stays
                    // empty and no notification is shown, though the import still counts as done.
                    for (int i = 0; i < draw.numbers.length; i++)
                        numbers += "," + draw.numbers[i];

                    if (numbers.length() > 0) {
                        NotificationHelper.showDrawNotification(context, MainActivityFragment.class, action, json,
                                MessageFormat.format(results, numbers.substring(1), draw.extraBall), contentTitle,
                                icon, when);
                    }
                }
                imported = true ;
            }
            catch (SQLiteException e) {
                AppPreferences.log("MyFcmListenerService generateNotification SQLiteException", e.toString());
                AppPreferences.sleep(700, null, null);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // Messages without a jsonMessage field are ignored.
        if(data.containsKey("jsonMessage")) {
            handlePushPayload(getApplicationContext(), "com.jallevo.lotto49suk.DISPLAY_MESSAGE",
                    data.get("jsonMessage"));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppPreferences.log("GCM", "Refreshed token");
        NotificationHelper.registerToken(getApplication().getApplicationContext(), token, "https://lotto.example", false);
    }

    private static void handlePushPayload(Context context, String action, String json) {
        final long when = System.currentTimeMillis();
        // On malformed JSON the error is logged and jsonMessage stays null, so the message is
        // dropped.
        JSONObject jsonMessage = null ;
        try {
            jsonMessage = new JSONObject(json);
        } catch (JSONException e) {
            AppPreferences.log("MyFcmListenerService JSONException", e.toString());
        }

        if (jsonMessage != null) {
            boolean isDrawMsg = jsonMessage.optBoolean("isDraw");
            boolean isMessage = jsonMessage.optBoolean("isMessage");

            // A draw message with the preference off is not imported; it falls through to the
            // isMessage test instead.
            if (AppPreferences.getPreferences(context).getBoolean("usrChooseStats", true) && isDrawMsg) {
                // drawDate must hold a date and a time separated by a space, since the part after
                // the first space is formatted as the time.
                String notificationTitle = context.getString(R.string.newDrawMessageGCM) + " " +
                            FormatHelper.formatDate(jsonMessage.optString("drawDate")) + ", " +
                            FormatHelper.formatTime(jsonMessage.optString("drawDate").split(" ")[1]) + ", " +
                            jsonMessage.optString("drawID");

                generateNotification(context, action, json, jsonMessage, notificationTitle, R.drawable.logo, when);
            }
            else if (isMessage) {
                String messageTitle = jsonMessage.optString("messageTitle");
                String messageBody = jsonMessage.optString("messageBody");
                String messageUrl = jsonMessage.optString("messageURL");
                // A message with an empty or missing messageTitle produces no notification.
                if (messageTitle.length() > 0)
                    NotificationHelper.showMessageNotification(context, MainActivityFragment.class, action, json,
                        messageTitle, messageBody, messageUrl, R.drawable.logo);
            }
        }
    }
}
