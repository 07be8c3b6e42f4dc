/*
 * Posts an import notice to the server on a separate thread, so the caller never waits for the
 * network and the answer is ignored.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.Uri;

/**
 * Reports the start of a data import to the server's /report, in the background.
 */
public class StatsReporter {
    public static void report(final Context context, String clientId, final String url, boolean reimport) {
        // The body is a form-encoded query such as regID=<id>&reimport=1, with the id encoded by
        // Uri.Builder.
        final String message = new Uri.Builder().appendQueryParameter("regID", clientId)
                .appendQueryParameter("reimport", reimport ? "1" : "0").build().getEncodedQuery();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonRequestHelper.post(context, url + "/report", message);
            }
        }).start();
    }
}
