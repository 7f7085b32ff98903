// Stands in for the Play billing library's SkuDetailsResponseListener.
package j0;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface k_2 {
    void l(h_2 billingResult, List<SkuDetails> skuDetails);
}
