/*
 * Sends form-encoded POST requests and parses each reply as one JSON object. requestDrawData
 * encodes its arguments as a form and hands the form to post, which connects, writes the body,
 * checks the status and reads the whole reply. The network work blocks the calling thread, so
 * Android requires these calls to run off the main thread. Every failure is logged with the URL
 * and turned into a null result.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * JSON requests to the app's servers. Each answers null when the request or its answer fails.
 */
public class JsonRequestHelper {
    /**
     * Asks for the draws after afterDateTime ("date time"); the answer's JsonRespDrawData items
     * carry drawdata lines.
     */
    public static JSONObject requestDrawData(Context context, String url, String clientId, String gameCode,
                                             String drawId, String afterDateTime, boolean allDraws) {
        // Uri.Builder is used only to percent-encode the values; getEncodedQuery returns
        // "regID=...&after=...&all=0" without a leading question mark.
        Uri.Builder form = new Uri.Builder().appendQueryParameter("regID", clientId)
                .appendQueryParameter("after", afterDateTime)
                .appendQueryParameter("all", allDraws ? "1" : "0");
        // When gameCode or drawId is null, the field is left out of the form rather than sent
        // empty.
        if (gameCode != null)
            form.appendQueryParameter("gameCode", gameCode);
        if (drawId != null)
            form.appendQueryParameter("drawID", drawId);
        return post(context, url, form.build().getEncodedQuery());
    }

    /**
     * Posts the form-encoded message and reads the JSON answer.
     */
    public static JSONObject post(Context context, String url, String message) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both connecting and reading give up after 16 seconds, and the timeout is caught
            // below.
            connection.setConnectTimeout(16000);
            connection.setReadTimeout(16000);
            // Enabling output turns the request into a POST with a body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before the response code is requested.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, redirects included, yields null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            }
            // A reply that is not a JSON object throws a JSONException, which is handled by the
            // catch below.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            AppPreferences.log("JsonRequestHelper " + url, e.toString());
            return null;
        }
    }
}
