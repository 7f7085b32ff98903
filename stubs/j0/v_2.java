// Stands in for the Play billing library's purchases-updated receiver: hands the store's updates to the listener.
package j0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import z1.u_2;

public class v_2 extends BroadcastReceiver {

    public final j_2 a;
    /** Whether it is registered. */
    public boolean d;
    /** The manager that holds it. */
    public final t_2 e;

    public v_2(j_2 listener, t_2 manager) {
        this.a = listener;
        this.e = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        h_2 result = new h_2();
        result.a = u_2.a(extras, "BillingBroadcastManager");
        result.b = u_2.c(extras, "BillingBroadcastManager");
        a.k(result, u_2.b(extras));
    }
}
