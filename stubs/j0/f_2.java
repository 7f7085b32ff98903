// Stands in for the Play billing library's BillingClientStateListener (setup finished).
package j0;

public interface f_2 {
    void j(h_2 billingResult);
}
