// Stands in for the Play billing library's BillingClient implementation: the connection state and the requests run off the main thread.
package j0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.d_2;

import com.android.vending.billing.IInAppBillingService;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import z1.u_2;

public class e_2 extends d_2 {

    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** The library version the store is told. */
    public String b = "6.0.1";
    /** Delivers results on the main looper. */
    public Handler c = new Handler(Looper.getMainLooper());
    /** Receives the store's purchases-updated broadcast. */
    public t_2 d;
    public Context e;
    public q_2 f = new q_2();
    /** The store's billing service while bound. */
    public IInAppBillingService g;
    public o_2 h;
    /** What the store supports, set once connected: subscriptions, extra buy params, API 9 (acknowledge, pending purchases), offer tokens, API 15, multi-item, API 17. */
    public boolean i, k, l, n, o, p, q;
    /** Alternative billing: not enabled. */
    public boolean s;
    /** Runs the requests to the store. */
    public ExecutorService t;

    public e_2(c.b_2 settings, Context context, j_2 purchasesUpdatedListener, Object alternativeBillingListener) {
        this.e = context;
        this.d = new t_2(context, purchasesUpdatedListener);
    }

    @Override
    public boolean g() {
        return a == 2 && g != null && h != null;
    }

    /**
     * Runs the call off the main thread. If it has not finished when the timeout is nearly up, it is
     * cancelled and onTimeout runs on the handler. Returns null when the call can't be started.
     */
    public Future s(Callable call, long timeout, Runnable onTimeout, Handler handler) {
        try {
            if (t == null) {
                t = Executors.newSingleThreadExecutor(r -> {
                    Thread thread = new Thread(r, "PlayBillingLibrary");
                    thread.setDaemon(true);
                    return thread;
                });
            }
            final Future future = t.submit(call);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    u_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) onTimeout.run();
                }
            }, (long) (timeout * 0.95));
            return future;
        } catch (Exception ex) {
            u_2.f("BillingClient", "Async task throws exception!", ex);
            return null;
        }
    }

    /** A handler for the calling thread's looper, or the main one. */
    public Handler o() {
        return Looper.myLooper() == null ? c : new Handler(Looper.myLooper());
    }

    /** The result for a request that could not be started. */
    public h_2 q() {
        return a == 0 || a == 3 ? p_2.l : p_2.j;
    }

    /** Reports a failed buy flow to the purchases-updated listener, on the main looper. */
    public void p(h_2 result) {
        c.post(() -> d.b.a.k(result, null));
    }
}
