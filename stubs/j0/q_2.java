// Stands in for the Play billing library's event logger: writes the client's events to the log.
package j0;

import z1.h3;
import z1.u_2;

public class q_2 {

    /** A failed request. */
    public void a(h3 event) {
        u_2.e("BillingLogger", "Failure: " + event);
    }

    /** A request made. */
    public void b(h3 event) {
        u_2.d("BillingLogger", "Request: " + event);
    }
}
