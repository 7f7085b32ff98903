// Stands in for the Play billing library's abstract BillingClient (com.android.billingclient.api.BillingClient).
package androidx.activity.result;

public abstract class d_2 {

    /** Whether the client is connected to the store's billing service and ready for requests. */
    public abstract boolean g();
}
