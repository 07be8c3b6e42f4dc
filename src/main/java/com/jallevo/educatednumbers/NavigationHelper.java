/*
 * Holds the current screen's root view and whether that screen is restricted; both fields are
 * replaced together through applyToView.
 */
package com.jallevo.educatednumbers;

import android.view.View;

/**
 * Keeps the screen the user is on: its view and whether it is restricted.
 */
public class NavigationHelper {
    /**
     * This field is public and mutable, and applyToView overwrites it each time.
     */
    public View currentView;
    public boolean restricted;

    public static NavigationHelper newInstance() {
        return new NavigationHelper();
    }

    /**
     * Records rootView as the current screen. A null navigation records nothing.
     */
    public static void applyToView(boolean restricted, NavigationHelper navigation, View rootView) {
        // Callers without a helper may pass null, in which case nothing is recorded.
        if (navigation == null)
            return;
        navigation.currentView = rootView;
        navigation.restricted = restricted;
    }
}
