/*
 * Holds the fixed configuration of a 6-of-49 game with one extra number and builds per-screen
 * settings from it. createScreen creates a new AppSettingsHolder and fills gameConfig from
 * createGameConfig. It then derives screenState from the screen id and that config, and decides
 * whether a NavigationHelper is attached. applyTheme later applies that navigation to an inflated
 * view according to the restricted flag. The static autoSaveEnabled flag is read by the fragments
 * when they build backup and refresh objects.
 */
package com.jallevo.lotto49suk;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.AppSettingsHolder;
import com.jallevo.educatednumbers.LayoutBuilder;
import com.jallevo.educatednumbers.NavigationHelper;
import com.jallevo.educatednumbers.RankLevel;
import com.jallevo.educatednumbers.ScreenCallback;

import java.util.HashMap;

public class ScreenHelper {
    protected static final float [] columnWeights = {0.7f, 0.8f, 0.8f, 0.8f, 0.8f, 0.85f, 0.75f, 0.85f} ;
    /**
     * Starts false; nothing in this class changes it.
     */
    public static boolean autoSaveEnabled = false;

    ScreenHelper() {
    }

    private AppSettingsHolder.NumberSettings createGameConfig() {
        AppSettingsHolder.NumberSettings numberSettings = new AppSettingsHolder.NumberSettings() ;
        numberSettings.baseConfig = AppPreferences.loadDefaults(null);
        numberSettings.secondaryGame = false;
        numberSettings.layoutConfig = LayoutBuilder.forLayout(R.layout.generate_main_container_ver_1b);
        numberSettings.gameCode = 17117;
        numberSettings.drawIdOffset = 0 ;
        // DrawListFragment passes this value as the second element of the refresh task's first
        // parameter row.
        numberSettings.defaultDrawCount = 30 ;
        numberSettings.extraNumbersCount = 0 ;
        // With numbersPerDraw, numbersToPick and numbersPerRow all 6 and maxNumber 49, a draw is
        // six numbers with 49 as the highest, shown on one row.
        numberSettings.numbersPerDraw = 6 ;
        numberSettings.numbersToPick = 6 ;
        numberSettings.numbersPerRow = 6 ;
        numberSettings.extraMinNumber = 0 ;
        numberSettings.extraMaxNumber = 0 ;
        numberSettings.maxNumber = 49 ;
        numberSettings.bonusNumbersCount = 0 ;
        numberSettings.hasMultiplier = false ;
        numberSettings.hasExtraNumber = true ;
        numberSettings.hasJoker = false;
        numberSettings.showStatistics = true ;
        numberSettings.drawTimes = new String[] { "", "12:50", "16:50" };
        numberSettings.rankLevels = createRankLevels() ;
        numberSettings.prizes = null;
        numberSettings.timeoutMillis = 16000;
        numberSettings.odds = new HashMap<>();
        numberSettings.odds.put("0.9", 333);
        numberSettings.odds.put("9.1", 9999);
        numberSettings.dbOpenMode = Context.MODE_PRIVATE;
        // The number of draws in assets/drawdata.txt.
        numberSettings.totalDraws = 30;
        numberSettings.entriesToSkipDefault = 0;
        numberSettings.hasUserStats = true;
        numberSettings.statsGroupCount = 49;
        numberSettings.userStatsGroupCount = 49;
        return numberSettings ;
    }

    static int [] getNumberColors(Context context) {
        // Returns four colors: red for the first entry and numbersTitleColor for the other three.
        return new int[] { context.getResources().getColor(R.color.red),
                           context.getResources().getColor(R.color.numbersTitleColor),
                           context.getResources().getColor(R.color.numbersTitleColor),
                           context.getResources().getColor(R.color.numbersTitleColor) } ;
    }

    private RankLevel [] createRankLevels () {
        // Index order runs from fewest to most matches: index 0 is Rang 5 with 2 matches and index
        // 4 is Rang 1 with 6, so the names count down as the index goes up.
        RankLevel [] rankLevels = new RankLevel[5] ;
        rankLevels[4] = new RankLevel() ;
        rankLevels[4].name = "Rang 1" ;
        rankLevels[4].matches = 6 ;
        rankLevels[3] = new RankLevel() ;
        rankLevels[3].name = "Rang 2" ;
        rankLevels[3].matches = 5 ;
        rankLevels[2] = new RankLevel() ;
        rankLevels[2].name = "Rang 3" ;
        rankLevels[2].matches = 4 ;
        rankLevels[1] = new RankLevel() ;
        rankLevels[1].name = "Rang 4" ;
        rankLevels[1].matches = 3 ;
        rankLevels[0] = new RankLevel() ;
        rankLevels[0].name = "Rang 5" ;
        rankLevels[0].matches = 2 ;
        return rankLevels ;
    }

    static void applyTheme (AppSettingsHolder appSettings, NavigationHelper navigation, View rootView,
                            int screen) {
        NavigationHelper.applyToView(appSettings.screenState.restricted, navigation, rootView);
    }

    AppSettingsHolder createScreen(int screen, Context context, ScreenCallback screenCallback) {
        AppSettingsHolder appSettings = new AppSettingsHolder() ;
        appSettings.gameConfig = createGameConfig();
        // gameConfig must be set first, because buildScreen takes it as input.
        appSettings.screenState = LayoutBuilder.buildScreen(screen, appSettings.gameConfig);

        // Navigation is null only when the screen is not restricted and the saved user level (1 if
        // unset) is at least LayoutBuilder.FULL_LEVEL. Every other case gets a new
        // NavigationHelper.
        appSettings.navigation = (!appSettings.screenState.restricted &&
                AppPreferences.getPreferences(context).getInt("savedUserLevel", 1) >= LayoutBuilder.FULL_LEVEL)?
                null : NavigationHelper.newInstance() ;

        LayoutBuilder.setCallback(screenCallback);
        return appSettings ;
    }
}
