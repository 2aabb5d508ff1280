// Stand-in for Play Billing's BillingClient: connects at once, but there is no store account here, so nothing is owned and no purchase can be made.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * The in-app purchases this stand-in owns: empty, as there is no store account. Only code in
     * this package (tests) can put purchases here; guard with {@code synchronized (ownedPurchases)}.
     */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects (isReady becomes true) and answers onBillingSetupFinished(OK) on the main looper. */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
            }
        });
    }

    /** Answers OK with a copy of the owned purchases of that type (in-app only; none unless a test added some). */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<>();
        if (!ready) {
            result = notConnected();
        } else {
            result = new BillingResult(BillingResponseCode.OK, "owned purchases");
            if (SkuType.INAPP.equals(params.getProductType())) {
                synchronized (ownedPurchases) {
                    purchases.addAll(ownedPurchases);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    /** Answers OK with one SkuDetails (sku and type only) per requested sku. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        BillingResult result;
        List<SkuDetails> details = null;
        if (!ready) {
            result = notConnected();
        } else {
            result = new BillingResult(BillingResponseCode.OK, "sku details");
            details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", params.getSkuType());
                    details.add(new SkuDetails(json.toString()));
                }
            } catch (JSONException e) {
                result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "bad sku: " + e.getMessage());
                details = null;
            }
        }
        final BillingResult answer = result;
        final List<SkuDetails> answerDetails = details;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, answerDetails);
            }
        });
    }

    /**
     * There is no store UI to pay in: logs the sku asked for (tag "Billing"), tells the
     * PurchasesUpdatedListener USER_CANCELED with no purchases (on the main looper) and returns
     * that result.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("Billing", "billing flow sku=" + params.getSkuDetails().getSku() + " ready=" + ready);
        final BillingResult result = ready
                ? new BillingResult(BillingResponseCode.USER_CANCELED,
                        "no store UI to buy " + params.getSkuDetails().getSku())
                : notConnected();
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, null);
            }
        });
        return result;
    }

    /** Marks the owned purchase with that token acknowledged and answers OK; ITEM_NOT_OWNED if none has it. */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onAcknowledgePurchaseResponse(notConnected());
                    return;
                }
                Purchase owned = null;
                synchronized (ownedPurchases) {
                    for (Purchase purchase : ownedPurchases) {
                        if (params.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                            owned = purchase;
                            break;
                        }
                    }
                }
                if (owned == null) {
                    listener.onAcknowledgePurchaseResponse(new BillingResult(
                            BillingResponseCode.ITEM_NOT_OWNED, "no owned purchase has that token"));
                } else {
                    owned.markAcknowledged();
                    listener.onAcknowledgePurchaseResponse(
                            new BillingResult(BillingResponseCode.OK, "acknowledged"));
                }
            }
        });
    }

    private static BillingResult notConnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "startConnection has not finished");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("BillingClient needs a PurchasesUpdatedListener");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("BillingClient needs enablePendingPurchases()");
            }
            return new BillingClient(listener);
        }
    }
}
