// Stands in for the Play billing library's AcknowledgePurchaseParams.
package j0;

public class a_2 {

    /** The token of the purchase to acknowledge. */
    public String a;
}
