// Stands in for the Play billing library's PurchasesUpdatedListener (purchases the store reports, and buy-flow failures).
package j0;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j_2 {
    void k(h_2 billingResult, List<Purchase> purchases);
}
