// Stands in for the Play billing library's Purchase: one purchase as the store describes it in JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    /** The purchase data: productId, purchaseState, purchaseToken, acknowledged, ... */
    public final JSONObject c;

    /**
     * Takes no signature, unlike the library's Purchase(json, signature).
     */
    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }
}
