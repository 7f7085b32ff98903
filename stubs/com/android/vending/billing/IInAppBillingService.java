// Stands in for the Play Store's in-app billing service interface, as the store's binder hands it over in this process.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;

/**
 * No method here declares RemoteException, and consumePurchase and the others are absent; the
 * store's AIDL interface declares RemoteException on each method.
 */
public interface IInAppBillingService extends IInterface {

    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** 0 when the store serves this API version and product type to the package, else 3 (billing unavailable). */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** RESPONSE_CODE and DETAILS_LIST (JSON) for the product ids in ITEM_ID_LIST that the store sells. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus);

    /** RESPONSE_CODE and, when the product can be bought, the BUY_INTENT that opens the store's purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extras);

    /** RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST (JSON) of the package's purchases of that type. */
    Bundle getPurchases(int apiVersion, String packageName, String type, Bundle extras);

    /** RESPONSE_CODE: 0 once the purchase with that token is marked acknowledged, 8 when the package owns none. */
    Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras);
}
