/*
 * Asks the user whether to keep the numbers of a tapped statistics row and, on confirmation,
 * stores them as a selection. The numbers come from the row view's tag, which
 * StatisticsQueryHelper sets for each row it builds.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.jallevo.lotto49suk.R;

/**
 * The options popup of a statistics row.
 */
public class OptionsPopup {
    /**
     * Offers to keep the numbers of the row viewId (its tag) in the user's data; a view without
     * numbers opens nothing.
     */
    public static void show(final Activity activity, AppSettingsHolder settings, final UpgradeDialogHelper.PopupHolder holder,
                            int viewId, final DrawSaveHelper.SaveData saveData, SessionData sessionData, Object listener) {
        // The row is looked up under holder.rootView; a missing view or a row without a tag
        // returns before any dialog opens.
        View row = holder.rootView.findViewById(viewId);
        // The tag holds text such as "3,17" for a pair, and the same text is both shown and
        // stored.
        final Object numbers = row == null ? null : row.getTag();
        if (numbers == null)
            return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.keepNumbersTitle)
                .setMessage(numbers.toString())
                .setPositiveButton(R.string.keepNumbers, (dialog, which) -> {
                    // The selection is stored through saveData's session and its gameInfo
                    // settings, in the database named by holder.dbName.
                    saveData.sessionData.keep(activity, saveData.gameInfo.settings, holder.dbName, numbers.toString());
                    // The toast follows the insert, so it appears only after the insert has
                    // returned.
                    Toast.makeText(activity, R.string.numbersKept, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }
}
