/*
 * Drives the insert-data screen while draws are loaded. setup wires both buttons to the caller's
 * listener, showProgress reveals the progress area and resets it to zero, and updateProgress is
 * then called for each step, with a final null call that fills the bar and shows the updating
 * text. showState hides the area for negative states. createEntriesDialog builds a dialog whose
 * seek bar picks how many leading bundled draws to skip, and it rewrites the dialog message as the
 * bar moves.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

/**
 * The insert-data screen's views.
 */
public class InsertDataScreen {
    /**
     * The dialog that asks how many of the first bundled draws to skip.
     */
    public static class EntriesDialog {
        /**
         * Built by createEntriesDialog and handed back without buttons, so the caller adds the one
         * that reads rangeBar.
         */
        public AlertDialog alertDialog;
        public RangeBar rangeBar;
    }

    /**
     * A plain SeekBar whose progress is read as the number of draws to skip.
     */
    public static class RangeBar extends SeekBar {
        public RangeBar(Context context) {
            super(context);
        }

        /**
         * The value lies between 0 and the maximum set in createEntriesDialog.
         */
        public Integer getSelectedMaxValue() {
            return getProgress();
        }
    }

    public static void setup(Activity activity, AppSettingsHolder settings, View rootView,
                             View.OnClickListener listener, boolean reimport) {
        rootView.findViewById(R.id.btnInsertInitialData).setOnClickListener(listener);
        rootView.findViewById(R.id.btnUseWithoutData).setOnClickListener(listener);
        // On reimport the draws are there: only inserting is offered.
        rootView.findViewById(R.id.btnUseWithoutData).setVisibility(reimport ? View.GONE : View.VISIBLE);
    }

    /**
     * Once the user has chosen, both buttons are hidden so neither can be tapped again.
     */
    public static void hideButtons(Activity activity, View rootView) {
        rootView.findViewById(R.id.btnInsertInitialData).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnUseWithoutData).setVisibility(View.GONE);
    }

    public static void showProgress(Activity activity, int total, View rootView) {
        rootView.findViewById(R.id.inserDrawsDataContainer).setVisibility(View.VISIBLE);
        // Passing "0" goes through the single-value path, which sets the maximum to total and the
        // progress to 0.
        updateProgress(activity, new String[]{"0"}, total, rootView);
    }

    /**
     * values[0]: the bundled draws inserted, or "total,index" of the server's; null ends the former.
     */
    public static void updateProgress(Activity activity, String[] values, int total, View rootView) {
        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.insertDataProgress);
        TextView text = (TextView) rootView.findViewById(R.id.insertDataProgressText);
        if (values == null) {
            bar.setProgress(bar.getMax());
            text.setText(R.string.insertDataUpdating);
            return;
        }
        // "5" has one part, so the maximum stays total and the progress is 5; "120,37" sets the
        // maximum to 120 and the progress to 37.
        String[] parts = values[0].split(",");
        // The maximum is set before the progress so that the new progress is not clamped to the
        // old maximum.
        bar.setMax(parts.length > 1 ? Integer.parseInt(parts[0]) : total);
        bar.setProgress(Integer.parseInt(parts[parts.length - 1]));
        // The text reads its numbers back from the bar, so it shows the values after any clamping.
        text.setText(activity.getString(R.string.insertDataProgress, bar.getProgress(), bar.getMax()));
    }

    /**
     * State 4: done; -1: failed or without data.
     */
    public static void showState(Activity activity, Bundle screenState, View rootView, int state) {
        // Every state of 0 or above, 4 included, keeps the area visible; only negative states hide
        // it.
        rootView.findViewById(R.id.inserDrawsDataContainer).setVisibility(state < 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks 0 to totalDraws - 1 entries to skip; the caller adds the accepting button.
     */
    public static EntriesDialog createEntriesDialog(final Activity activity, final int totalDraws, int entriesToSkip) {
        final EntriesDialog dialog = new EntriesDialog();
        dialog.rangeBar = new RangeBar(activity);
        // The maximum of totalDraws - 1 leaves at least one draw: with 500 draws, at most 499 can
        // be skipped.
        dialog.rangeBar.setMax(totalDraws - 1);
        // The starting progress is set before the listener is attached, so the first message is
        // built directly from entriesToSkip in the builder.
        dialog.rangeBar.setProgress(entriesToSkip);
        dialog.alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.screenInsertData)
                .setMessage(activity.getString(R.string.insertDataSkip, entriesToSkip, totalDraws))
                .setView(dialog.rangeBar).create();
        // The listener is attached only after alertDialog exists, because its callback writes to
        // that dialog.
        dialog.rangeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Moving the bar to 30 of 500 draws rewrites the message with 30 and 500.
                dialog.alertDialog.setMessage(activity.getString(R.string.insertDataSkip, progress, totalDraws));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return dialog;
    }
}
