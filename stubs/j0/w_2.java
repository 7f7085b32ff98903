// Stands in for the Play billing library's product-details query: asks the store for the products' details, answers on the main looper.
package j0;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import z1.u_2;

public class w_2 implements Callable<Void> {

    private final e_2 client;
    private final String type;
    private final List<String> skus;
    private final k_2 listener;

    public w_2(e_2 client, String type, List<String> skus, k_2 listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        h_2 result = new h_2();
        List<SkuDetails> details = null;
        try {
            Bundle query = new Bundle();
            // All the product IDs go to the store in one request here, whereas the Play billing
            // library splits a larger list into batches of 20 per request.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
            query.putString("playBillingLibraryVersion", client.b);
            Bundle reply = client.g.getSkuDetails(3, client.e.getPackageName(), type, query);
            result.a = u_2.a(reply, "BillingClient");
            result.b = u_2.c(reply, "BillingClient");
            ArrayList<String> list = reply.getStringArrayList("DETAILS_LIST");
            if (result.a == 0 && list == null) {
                result = p_2.j;
            } else if (result.a == 0) {
                details = new ArrayList<>();
                for (String json : list) details.add(new SkuDetails(json));
            }
        } catch (Exception ex) {
            u_2.f("BillingClient", "querySkuDetailsAsync got an exception", ex);
            result = p_2.l;
            details = null;
        }
        final h_2 answer = result;
        final List<SkuDetails> list = details;
        client.c.post(() -> listener.l(answer, list));
        return null;
    }
}
