/*
 * Static helpers for screen state and the navigation list. buildScreen gives a fresh state in
 * which every screen but 0 is restricted, and applyUserLevel then sets the number of upgrades left
 * and whether the extra statistics show. buildNavigation fills a ListView whose taps go to the
 * callback stored by setCallback. That callback is a single static shared by every list, so the
 * latest setCallback call wins, and taps made before any call do nothing.
 */
package com.jallevo.educatednumbers;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Builds the screen state, the navigation list and the layout settings of the game.
 */
public class LayoutBuilder {
    /** The levels a user can reach; the last one is the full version. */
    public static final int FULL_LEVEL = 4;

    /**
     * Read when a tap happens rather than when the list is built, so a later setCallback call also
     * reaches lists built earlier.
     */
    private static ScreenCallback callback;

    /**
     * Only stored here; forLayout is the only way to create an instance.
     */
    public final int layoutId;

    private LayoutBuilder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static LayoutBuilder forLayout(int layoutId) {
        return new LayoutBuilder(layoutId);
    }

    /**
     * Every screen but the main one (0) is restricted; what the user level unlocks is set by
     * applyUserLevel.
     */
    public static AppSettingsHolder.ScreenState buildScreen(int screen, AppSettingsHolder.NumberSettings settings) {
        // Each call returns a new state; only restricted is set here, and the other fields wait
        // for applyUserLevel.
        AppSettingsHolder.ScreenState state = new AppSettingsHolder.ScreenState();
        state.restricted = screen != 0;
        return state;
    }

    /**
     * The full level shows the extra statistics; below it the levels still to buy are offered.
     */
    public static void applyUserLevel(AppSettingsHolder.ScreenState state, int userLevel) {
        // Level 1 leaves 3 upgrades and level 4 leaves 0; Math.max keeps levels above 4 at 0, and
        // only 0 turns the extra statistics on.
        state.upgradeCount = Math.max(0, FULL_LEVEL - userLevel);
        state.showExtraStats = state.upgradeCount == 0;
    }

    public static void setCallback(ScreenCallback screenCallback) {
        callback = screenCallback;
    }

    /**
     * Lists the non-empty items; a tap hands the item's index, its screen number, to the callback.
     */
    public static void buildNavigation(ListView list, String[] items) {
        // Two parallel lists: names holds the shown texts, and screens holds each shown row's
        // index in items.
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> screens = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // Empty items are not shown but still use up an index: {"Main", "", "Stats"} shows two
            // rows, and a tap on "Stats" sends 2.
            if (items[i].length() > 0) {
                names.add(items[i]);
                screens.add(i);
            }
        }
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (callback != null)
                    callback.onScreenSelected(screens.get(position));
            }
        });
    }
}
