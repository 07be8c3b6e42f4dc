/*
 * Holds the settings of the game that a kept selection is stored against.
 */
package com.jallevo.educatednumbers;

/**
 * The game that a selection belongs to.
 */
public class GameInfo {
    public final AppSettingsHolder settings;

    public GameInfo(AppSettingsHolder settings) {
        this.settings = settings;
    }
}
