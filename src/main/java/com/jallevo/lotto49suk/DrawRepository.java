package com.jallevo.lotto49suk;

import android.app.Activity;
import android.view.View;

import com.android.vending.billing.BillingService;
import com.jallevo.educatednumbers.AppSettingsHolder;
import com.jallevo.educatednumbers.UpgradeDialogHelper;

import java.util.Map;

/**
 * Stores the draws the user enters and builds the parameters of the statistics options popup.
 */
public class DrawRepository {
    private final Activity activity;
    private final String dbName;
    private final AppSettingsHolder settings;
    private final BillingService purchaseHelper;
    private final View rootView;

    DrawRepository(Activity activity, String dbName, AppSettingsHolder settings, BillingService purchaseHelper,
                   Object listener, View rootView) {
        this.activity = activity;
        this.dbName = dbName;
        this.settings = settings;
        this.purchaseHelper = purchaseHelper;
        this.rootView = rootView;
    }

    UpgradeDialogHelper.PopupHolder buildResult() {
        throw new UnsupportedOperationException("issue 5");
    }

    void saveDraw(Map<Integer, String> results, String multiplierPrizes, String prizes, String drawID,
                  String drawDate, boolean isNew) {
        throw new UnsupportedOperationException("issue 4");
    }
}
