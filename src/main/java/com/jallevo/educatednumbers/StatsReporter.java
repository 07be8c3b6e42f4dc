package com.jallevo.educatednumbers;

import android.content.Context;

/**
 * Reports the start of a data import to the server.
 */
public class StatsReporter {
    public static void report(Context context, String clientId, String url, boolean reimport) {
        throw new UnsupportedOperationException("issue 3");
    }
}
