// Stands in for the Play billing library's broadcast manager: holds the purchases-updated receiver and unregisters it.
package j0;

import android.content.Context;

public class t_2 {

    public final Context a;
    public final v_2 b;

    public t_2(Context context, j_2 listener) {
        this.a = context;
        this.b = new v_2(listener, this);
    }

    /** Unregisters the receiver if it is registered. */
    public void a() {
        if (b.d) {
            a.unregisterReceiver(b);
            b.d = false;
        }
    }
}
