// Stands in for the Play billing library's log-event factory: builds the events the client's logger records.
package c;

import z1.h3;

public final class a_2 {

    /** A failed request: why it failed, which operation, and the result reported. */
    public static h3 j(int reason, int operation, j0.h_2 result) {
        return new h3(reason, operation, result.a, result.b);
    }

    /** A request made. */
    public static h3 k(int operation) {
        return new h3(0, operation, 0, null);
    }
}
