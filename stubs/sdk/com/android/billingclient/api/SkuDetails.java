// Stand-in for Play Billing's SkuDetails: a sku and its type parsed from JSON; no store here, so no price or title.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String type;

    /** Reads "productId" (required) and "type" from {@code jsonSkuDetails}. */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.sku = json.getString("productId");
        this.type = json.optString("type", null);
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + "}";
    }
}
