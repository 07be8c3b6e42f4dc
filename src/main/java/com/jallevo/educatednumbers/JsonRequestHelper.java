package com.jallevo.educatednumbers;

import android.content.Context;
import org.json.JSONObject;

/**
 * JSON requests to the app's servers.
 */
public class JsonRequestHelper {
    public static JSONObject requestDrawData(Context context, String url, String clientId, String gameCode,
                                             String drawId, String afterDateTime, boolean allDraws) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static JSONObject post(Context context, String url, String message) {
        throw new UnsupportedOperationException("issue 6");
    }
}
