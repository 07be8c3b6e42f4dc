package com.jallevo.educatednumbers;

import android.app.Activity;

/**
 * The options popup of a statistics row.
 */
public class OptionsPopup {
    public static void show(Activity activity, AppSettingsHolder settings, UpgradeDialogHelper.PopupHolder holder,
                            int viewId, DrawSaveHelper.SaveData saveData, SessionData sessionData, Object listener) {
        throw new UnsupportedOperationException("issue 5");
    }
}
