package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

/**
 * The insert-data screen's views.
 */
public class InsertDataScreen {
    /**
     * The dialog that asks how many of the first bundled draws to skip.
     */
    public static class EntriesDialog {
        public AlertDialog alertDialog;
        public RangeBar rangeBar;
    }

    public static class RangeBar extends SeekBar {
        public RangeBar(Context context) {
            super(context);
        }

        public Integer getSelectedMaxValue() {
            return getProgress();
        }
    }

    public static void setup(Activity activity, AppSettingsHolder settings, View rootView,
                             View.OnClickListener listener, boolean reimport) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static void hideButtons(Activity activity, View rootView) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static void showProgress(Activity activity, int total, View rootView) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static void updateProgress(Activity activity, String[] values, int total, View rootView) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static void showState(Activity activity, Bundle screenState, View rootView, int state) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static EntriesDialog createEntriesDialog(Activity activity, int totalDraws, int entriesToSkip) {
        throw new UnsupportedOperationException("issue 3");
    }
}
