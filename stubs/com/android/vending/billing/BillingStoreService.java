// Stands in for the Play Store's billing service: a plain store that sells full_version and owns no purchase until a test's own call grants one.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStoreService extends Service implements IInAppBillingService {

    /** The products on sale: in-app items only. */
    private static final String[] PRODUCTS = {"full_version"};

    private final Binder binder = new Binder();
    private final ArrayList<JSONObject> purchases = new ArrayList<>();

    public BillingStoreService() {
        binder.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * Records a purchase of the product for the package, not yet acknowledged, and reports it to the
     * package as the purchases-updated broadcast. Only a test's own call does this: the store grants nothing by itself.
     */
    public synchronized void grant(String packageName, String productId) throws JSONException {
        // Only these fields are set; the Play Store's purchase data also carries orderId and
        // purchaseTime, and comes with a signature.
        JSONObject purchase = new JSONObject()
                .put("packageName", packageName)
                .put("productId", productId)
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("acknowledged", false);
        purchases.add(purchase);
        ArrayList<String> data = new ArrayList<>();
        data.add(purchase.toString());
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(packageName);
        update.putExtra("RESPONSE_CODE", 0);
        update.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data);
        sendBroadcast(update);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Subscriptions always get 3 here, while the Play Store answers 0 for "subs" where it
        // supports them.
        return apiVersion >= 3 && apiVersion <= 17 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                if (sells(id, type)) {
                    // Has no price, currency or description, which the Play Store's product
                    // details include.
                    details.add(new JSONObject().put("productId", id).put("type", type)
                            .put("packageName", packageName).put("title", id).toString());
                }
            }
        } catch (JSONException e) {
            return reply(6);
        }
        Bundle reply = reply(0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extras) {
        if (!sells(sku, type)) return reply(4);
        if (find(packageName, "productId", sku) != null) return reply(7);
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("productId", sku);
        Bundle reply = reply(0);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(this, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, Bundle extras) {
        ArrayList<String> data = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            if ("inapp".equals(type) && purchase.optString("packageName").equals(packageName)) {
                data.add(purchase.toString());
            }
        }
        // Only the data list is returned; the Play Store also returns INAPP_PURCHASE_ITEM_LIST,
        // INAPP_DATA_SIGNATURE_LIST and a continuation token.
        Bundle reply = reply(0);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return reply;
    }

    @Override
    public synchronized Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras) {
        JSONObject purchase = find(packageName, "purchaseToken", purchaseToken);
        if (purchase == null) return reply(8);
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            return reply(6);
        }
        return reply(0);
    }

    private static boolean sells(String productId, String type) {
        if (!"inapp".equals(type)) return false;
        for (String product : PRODUCTS) {
            if (product.equals(productId)) return true;
        }
        return false;
    }

    private JSONObject find(String packageName, String key, String value) {
        for (JSONObject purchase : purchases) {
            if (purchase.optString("packageName").equals(packageName) && purchase.optString(key).equals(value)) {
                return purchase;
            }
        }
        return null;
    }

    private static Bundle reply(int code) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", code);
        return reply;
    }
}
