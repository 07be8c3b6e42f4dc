package com.jallevo.educatednumbers;

import android.content.Context;

/**
 * Whether a long task may run now.
 */
public class RunConditions {
    public static class Checks {
        public static boolean canRunNow(Context context) {
            throw new UnsupportedOperationException("issue 3");
        }
    }
}
