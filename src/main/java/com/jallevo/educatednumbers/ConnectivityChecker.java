package com.jallevo.educatednumbers;

import android.content.Context;

/**
 * Tells whether the device is online.
 */
public class ConnectivityChecker {
    public ConnectivityChecker(Context context) {
        throw new UnsupportedOperationException("issue 3");
    }

    public boolean isConnected() {
        throw new UnsupportedOperationException("issue 3");
    }
}
