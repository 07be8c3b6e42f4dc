/*
 * Decides whether a long task may start now, based only on whether the battery saver is on.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.os.PowerManager;

/**
 * Whether a long task may run now.
 */
public class RunConditions {
    public static class Checks {
        /**
         * Not while the battery saver is on; a task held back runs when the app resumes.
         */
        public static boolean canRunNow(Context context) {
            // The power saver state is read fresh on every call, so the answer follows the current
            // setting.
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return !power.isPowerSaveMode();
        }
    }
}
