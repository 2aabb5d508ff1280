// Stand-in for Play Billing's PurchasesUpdatedListener: the outcome of launchBillingFlow (purchases is null when none were made).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
