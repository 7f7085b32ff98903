// Stands in for the Play billing library's SkuDetails: one product's details as the store describes them in JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    /** The details: productId, type, packageName, ... */
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        b = new JSONObject(json);
    }

    /** The product type ("inapp" or "subs"). */
    public String a() {
        return b.optString("type");
    }

    /** The package the product is sold for. */
    public String b() {
        return b.optString("packageName");
    }
}
