// Stands in for the Play billing library's AcknowledgePurchaseResponseListener.
package j0;

public interface b_2 {
    void i(h_2 billingResult);
}
