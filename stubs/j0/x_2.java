// Stands in for the Play billing library's acknowledge call: asks the store to acknowledge a purchase, answers on the main looper.
package j0;

import android.os.Bundle;

import java.util.concurrent.Callable;

import z1.u_2;

public class x_2 implements Callable<Void> {

    private final e_2 client;
    private final a_2 params;
    private final b_2 listener;

    public x_2(e_2 client, a_2 params, b_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        h_2 result = new h_2();
        try {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", client.b);
            Bundle reply = client.g.acknowledgePurchase(9, client.e.getPackageName(), params.a, extras);
            result.a = u_2.a(reply, "BillingClient");
            result.b = u_2.c(reply, "BillingClient");
        } catch (Exception ex) {
            u_2.f("BillingClient", "Error acknowledge purchase!", ex);
            result = p_2.l;
        }
        final h_2 answer = result;
        client.c.post(() -> listener.i(answer));
        return null;
    }
}
