// Stands in for the Play billing library's service connection: takes the store's binder and finishes the client's setup.
package j0;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import z1.u_2;

public class o_2 implements ServiceConnection {

    public final Object a = new Object();
    /** Set once the client is closed: nothing is reported after that. */
    public boolean b;
    /** Told when the setup finishes. */
    public f_2 c_4;
    private final e_2 d;

    public o_2(e_2 client, f_2 listener) {
        this.d = client;
        this.c_4 = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        u_2.d("BillingClient", "Billing service connected.");
        d.g = (IInAppBillingService) service.queryLocalInterface(IInAppBillingService.DESCRIPTOR);
        if (d.s(this::setUp, 30000L, () -> {
            d.a = 0;
            d.g = null;
            report(p_2.m);
        }, d.o()) == null) {
            report(d.q());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        u_2.e("BillingClient", "Billing service disconnected.");
        d.g = null;
        d.a = 0;
    }

    /** Asks the store which API versions it serves to this package, off the main thread. */
    private Void setUp() {
        h_2 result;
        try {
            String packageName = d.e.getPackageName();
            int level = 0;
            for (int api : new int[] {17, 15, 9, 6, 3}) {
                if (d.g.isBillingSupported(api, packageName, "inapp") == 0) {
                    level = api;
                    break;
                }
            }
            d.i = d.g.isBillingSupported(6, packageName, "subs") == 0;
            d.k = level >= 6;
            d.l = d.n = d.p = level >= 9;
            d.o = level >= 15;
            d.q = level >= 17;
            d.a = level >= 3 ? 2 : 0;
            result = level >= 3 ? p_2.k : p_2.c;
        } catch (Exception ex) {
            u_2.f("BillingClient", "Exception while checking if billing is supported; try to reconnect", ex);
            d.a = 0;
            d.g = null;
            result = p_2.l;
        }
        report(result);
        return null;
    }

    private void report(h_2 result) {
        d.c.post(() -> {
            synchronized (a) {
                if (!b && c_4 != null) c_4.j(result);
            }
        });
    }
}
