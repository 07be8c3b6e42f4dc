/*
 * Receives the index of the screen chosen in a navigation list, passed by LayoutBuilder.
 */
package com.jallevo.educatednumbers;

/**
 * Told which screen the user moves to.
 */
public interface ScreenCallback {
    void onScreenSelected(int screen);
}
