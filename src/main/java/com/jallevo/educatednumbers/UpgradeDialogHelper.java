package com.jallevo.educatednumbers;

import android.app.Activity;
import com.android.vending.billing.BillingService;
import android.view.View;

/**
 * The upgrade dialog and the parameters of the options popup.
 */
public class UpgradeDialogHelper {
    public static class PopupHolder {
    }

    public static void showUpgradeDialog(Activity activity, BillingService.PurchaseListener purchaseHandler, String[] productIds,
                                         BillingService purchaseHelper, Object listener, int userLevel, View rootView) {
        throw new UnsupportedOperationException("issue 5");
    }
}
