/*
 * Shows the upgrade purchase dialog and holds PopupHolder, the pair of root view and database name
 * that the options popup receives. The buy button starts a purchase of the first product id
 * through BillingService, tells the user when it is unpaid, and always passes the outcome on to
 * the caller's listener.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.jallevo.lotto49suk.R;

import java.text.MessageFormat;

/**
 * The upgrade dialog and the parameters of the options popup.
 */
public class UpgradeDialogHelper {
    /**
     * What the options popup works on: the screen's views and the database.
     */
    public static class PopupHolder {
        /**
         * The screen whose views the popup acts on.
         */
        public final View rootView;
        public final String dbName;

        public PopupHolder(View rootView, String dbName) {
            this.rootView = rootView;
            this.dbName = dbName;
        }
    }

    /**
     * Offers the full version; the purchase's answer goes to purchaseHandler, and an unpaid one
     * is told to the user.
     */
    public static void showUpgradeDialog(final Activity activity, final BillingService.PurchaseListener purchaseHandler,
                                         final String[] productIds, final BillingService purchaseHelper, Object listener,
                                         int userLevel, View rootView) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.upgrade)
                .setMessage(MessageFormat.format(activity.getString(R.string.upgradeDialogMsg), userLevel,
                        LayoutBuilder.FULL_LEVEL))
                .setPositiveButton(R.string.upgradeBuy, (dialog, which) ->
                        purchaseHelper.purchase(productIds[0], (productId, paid) -> {
                            if (!paid)
                                Toast.makeText(activity, R.string.upgradeNotPaid, Toast.LENGTH_LONG).show();
                            // The handler gets every outcome, paid or not, after the unpaid toast.
                            purchaseHandler.onPurchaseFinished(productId, paid);
                        }))
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }
}
