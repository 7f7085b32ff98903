// Stands in for the Play billing library's BillingResult: a response code and a debug message.
package j0;

public class h_2 {

    /** The response code: 0 OK, 1 user canceled, 3 billing unavailable, 7 already owned, -1 disconnected, -3 timeout, ... */
    public int a;
    public String b;
}
