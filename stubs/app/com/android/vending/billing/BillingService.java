package com.android.vending.billing;

/**
 * Stand-in for the app store's billing service. There is no store here: every purchase answers
 * unpaid, unless a test has called setPaidForTest.
 */
public class BillingService {
    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean paid);
    }

    private static boolean paid = false;

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public void purchase(String productId, PurchaseListener listener) {
        listener.onPurchaseFinished(productId, paid);
    }
}
