// Stand-in for Play Billing's Purchase: a purchase parsed from its JSON; acknowledged only through BillingClient.acknowledgePurchase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {
    /** Purchase states as the app sees them. */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private volatile boolean acknowledged;

    /**
     * Reads "productIds" (array) or else "productId", "purchaseState", "purchaseToken" and
     * "acknowledged". The JSON "purchaseState" maps as: 0 -> PURCHASED; 2 or 4 -> PENDING;
     * anything else (1 = cancelled, a missing value, ...) -> UNSPECIFIED_STATE. There is no store
     * key here, so {@code signature} is not checked.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } else if (json.has("productId")) {
            ids.add(json.getString("productId"));
        }
        this.products = Collections.unmodifiableList(ids);
        this.purchaseState = json.has("purchaseState")
                ? stateFromJson(json.getInt("purchaseState"))
                : PurchaseState.UNSPECIFIED_STATE;
        this.purchaseToken = json.optString("purchaseToken", null);
        this.acknowledged = json.optBoolean("acknowledged", false);
    }

    private static int stateFromJson(int jsonState) {
        switch (jsonState) {
            case 0:
                return PurchaseState.PURCHASED;
            case 2:
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    void markAcknowledged() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase{products=" + products + ", purchaseState=" + purchaseState
                + ", acknowledged=" + acknowledged + "}";
    }
}
