/*
 * Moves user settings between SharedPreferences and the preferences screen. init fills the check
 * boxes and fields from stored values, falling back to defaults, and lists the draw categories.
 * save reads the views back, commits them, and starts a statistics recomputation through
 * DrawSaveHelper when the date range changed. Each preference key has the same name as its view
 * id, so a value stored by save is shown again by init.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

import java.util.Arrays;
import java.util.List;

/**
 * The user preferences screen's views.
 */
public class PreferencesScreenHelper {
    /**
     * Shows the settings and the categories: each draw time with its index in the game's times.
     */
    public static void init(Activity activity, AppSettingsHolder settings, View rootView, SharedPreferences prefs,
                            List<String> categories) {
        ((CheckBox) rootView.findViewById(R.id.usrChooseStats)).setChecked(prefs.getBoolean("usrChooseStats", true));
        ((CheckBox) rootView.findViewById(R.id.isRemoteUpdateEnabled))
                .setChecked(prefs.getBoolean("isRemoteUpdateEnabled", true));
        // The hot/cold draw count defaults to 20 when nothing is stored.
        text(rootView, R.id.hotColdNoOfDraws).setText(String.valueOf(prefs.getInt("hotColdNoOfDraws", 20)));
        text(rootView, R.id.statsFrom).setText(prefs.getString("statsFrom", ""));
        text(rootView, R.id.statsTo).setText(prefs.getString("statsTo", ""));
        String labels = "";
        for (String time : categories) {
            // indexOf gives the time's position in the game's draw times, or -1 when the time is
            // not among them.
            int category = Arrays.asList(settings.gameConfig.drawTimes).indexOf(time);
            // Index 0 and -1 both show the bare time: with draw times {"10:00", "16:50"} and both
            // as categories, the labels are "10:00, 1: 16:50".
            labels += (labels.isEmpty() ? "" : ", ") + (category > 0 ? category + ": " : "") + time;
        }
        text(rootView, R.id.drawCategories).setText(activity.getString(R.string.prefDrawCategories, labels));
    }

    /**
     * Stores the settings, recomputing the statistics for a new range; true when usrChooseStats
     * (which picks the first screen) changed.
     */
    public static boolean save(View rootView, SharedPreferences prefs) {
        boolean usrChooseStats = ((CheckBox) rootView.findViewById(R.id.usrChooseStats)).isChecked();
        // The old value is compared before the editor overwrites it, because the commit below
        // replaces it.
        boolean changed = usrChooseStats != prefs.getBoolean("usrChooseStats", true);
        String from = text(rootView, R.id.statsFrom).getText().toString().trim();
        String to = text(rootView, R.id.statsTo).getText().toString().trim();
        // Both dates are trimmed before they are compared and stored, so " 2020-01-01" counts the
        // same as "2020-01-01".
        boolean newRange = !from.equals(prefs.getString("statsFrom", "")) || !to.equals(prefs.getString("statsTo", ""));
        SharedPreferences.Editor editor = prefs.edit().putBoolean("usrChooseStats", usrChooseStats)
                .putBoolean("isRemoteUpdateEnabled",
                        ((CheckBox) rootView.findViewById(R.id.isRemoteUpdateEnabled)).isChecked())
                .putString("statsFrom", from).putString("statsTo", to);
        String hotCold = text(rootView, R.id.hotColdNoOfDraws).getText().toString();
        // Only 1 to 6 significant digits, not zero, are accepted, with leading zeros allowed:
        // "007" stores 7, while "0", "" or "1234567" keep the old value. The largest accepted
        // value, 999999, fits in an int.
        if (hotCold.matches("0*[1-9][0-9]{0,5}"))
            editor.putInt("hotColdNoOfDraws", Integer.parseInt(hotCold));
        // commit writes synchronously, so the recomputation below sees the new range.
        editor.commit();
        // The recomputation uses the fixed database name "jallevo.lotto49suk.db", the trimmed
        // dates and two empty strings.
        if (newRange)
            DrawSaveHelper.updateStatistics((Activity) rootView.getContext(), null, "jallevo.lotto49suk.db", from, to,
                    "", "");
        // The result reports only the usrChooseStats change; the other settings are saved without
        // being reported.
        return changed;
    }

    private static TextView text(View rootView, int id) {
        return (TextView) rootView.findViewById(id);
    }

    public static void showVersion(Activity activity, View rootView, int savedVersion, String appVersion) {
        // Shows the running app version together with the saved version number.
        text(rootView, R.id.versionInfo).setText(activity.getString(R.string.prefVersion, appVersion, savedVersion));
    }
}
