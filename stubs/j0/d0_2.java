// Stands in for the Play billing library's purchases query: asks the store for the package's purchases, answers on the main looper.
package j0;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.Callable;

import z1.u_2;

public class d0_2 implements Callable<Void> {

    private final e_2 client;
    private final String type;
    private final i_2 listener;

    public d0_2(e_2 client, String type, i_2 listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Void call() {
        h_2 result = new h_2();
        List<Purchase> purchases = null;
        try {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", client.b);
            // This stub makes one call only; the real library repeats the query while the reply
            // carries a continuation token, gathering every page.
            Bundle reply = client.g.getPurchases(9, client.e.getPackageName(), type, extras);
            result.a = u_2.a(reply, "BillingClient");
            result.b = u_2.c(reply, "BillingClient");
            if (result.a == 0) {
                purchases = u_2.b(reply);
                if (purchases == null) result = p_2.j;
            }
        } catch (Exception ex) {
            u_2.f("BillingClient", "Got exception trying to get purchases; try to reconnect", ex);
            result = p_2.l;
        }
        final h_2 answer = result;
        final List<Purchase> list = purchases == null ? z1.b_2.f : purchases;
        client.c.post(() -> listener.k(answer, list));
        return null;
    }
}
