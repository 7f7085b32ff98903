// Stands in for the Play billing library's PurchasesResponseListener (the answer to a purchases query).
package j0;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface i_2 {
    void k(h_2 billingResult, List<Purchase> purchases);
}
