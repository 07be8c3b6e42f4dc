/*
 * Plain mutable holders with public fields and no logic, passed by reference so that every helper
 * reads the same game settings. In the shown code, openDatabase reads dbOpenMode, and the add-draw
 * dialog reads numbersPerDraw, maxNumber and hasExtraNumber to check an entered draw.
 */
package com.jallevo.educatednumbers;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one app run: the game settings, the state of the screen and its navigation.
 */
public class AppSettingsHolder {
    public NumberSettings gameConfig;
    public ScreenState screenState;
    public NavigationHelper navigation;

    /**
     * The game settings, filled in by the app.
     */
    public static class NumberSettings {
        public Map<String, Object> baseConfig;
        public boolean secondaryGame;
        public LayoutBuilder layoutConfig;
        public int gameCode;
        public int drawIdOffset;
        public int defaultDrawCount;
        public int extraNumbersCount;
        /**
         * The exact count of numbers that drawNumbers accepts for one draw, and one of the two
         * values the invalid-draw message shows.
         */
        public int numbersPerDraw;
        public int numbersToPick;
        public int numbersPerRow;
        public int extraMinNumber;
        public int extraMaxNumber;
        /**
         * Inclusive upper bound for every entered number, the extra ball included; 1 is the lower
         * bound.
         */
        public int maxNumber;
        public int bonusNumbersCount;
        public boolean hasMultiplier;
        /**
         * When true, the add-draw form's extra ball is required and is checked like the drawn
         * numbers.
         */
        public boolean hasExtraNumber;
        public boolean hasJoker;
        public boolean showStatistics;
        public String[] drawTimes;
        public RankLevel[] rankLevels;
        public String[] prizes;
        public int timeoutMillis;
        public HashMap<String, Integer> odds;
        /** The mode the database is opened with (Context.MODE_PRIVATE and the like). */
        public Integer dbOpenMode;
        /** The number of draws in assets/drawdata.txt. */
        public int totalDraws;
        public int entriesToSkipDefault;
        public boolean hasUserStats;
        public int statsGroupCount;
        public int userStatsGroupCount;
    }

    /**
     * What a screen may show: restricted screens keep their navigation whatever the user level,
     * upgradeCount is the number of upgrades still to buy, showExtraStats shows the extra columns.
     */
    public static class ScreenState {
        public boolean restricted;
        public int upgradeCount;
        public boolean showExtraStats;
    }
}
