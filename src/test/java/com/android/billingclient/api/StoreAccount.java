// Test-only: plays the store account the billing stand-in has none of. Only this code, among the
// tests, can make the stand-in paid: it owns purchases and delivers the store's purchase updates.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class StoreAccount {
    private StoreAccount() {
    }

    /**
     * The account's ad-free purchase is now in the given JSON purchase state (0 purchased, 2
     * pending) and not acknowledged: the stand-in owns it in place of any earlier state.
     */
    public static Purchase own(int purchaseState) throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"ad_free\",\"purchaseState\":" + purchaseState
                + ",\"purchaseToken\":\"token-" + purchaseState + "\"}", "");
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.clear();
            BillingClient.ownedPurchases.add(purchase);
        }
        return purchase;
    }

    /** The store tells the app's listener that the purchase went through (OK with that purchase). */
    public static void deliver(PurchasesUpdatedListener listener, Purchase purchase) {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, "purchased"), purchases);
    }

    /** Back to no store account, as the stand-in starts. */
    public static void clear() {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.clear();
        }
    }
}
