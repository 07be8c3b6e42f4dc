package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Saves draws, selections and draw info.
 */
public class DrawSaveHelper {
    /**
     * What a selection is saved into: the user's data and the game.
     */
    public static class SaveData {
        public SessionData sessionData;
        public GameInfo gameInfo;
        public boolean fromStatistics;
    }

    public static void updateStatistics(Activity activity, AppSettingsHolder settings, String dbName,
                                        String statsFrom, String statsTo, String gameFilter, String categoryFilter) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static SaveData createSaveData(SessionData sessionData, GameInfo gameInfo, boolean fromStatistics) {
        SaveData saveData = new SaveData();
        saveData.sessionData = sessionData;
        saveData.gameInfo = gameInfo;
        saveData.fromStatistics = fromStatistics;
        return saveData;
    }

    public static void saveDrawInfo(SharedPreferences prefsHolder, DrawIdColumnHelper.Column column) {
        throw new UnsupportedOperationException("issue 6");
    }
}
