// Stands in for the Play billing library's fixed billing results.
package j0;

public final class p_2 {

    public static final h_2 b = result(-2, "Client does not support acknowledging purchases.");
    public static final h_2 c = result(3, "Billing service unavailable on device.");
    public static final h_2 d = result(5, "Client is already in the process of connecting to the billing service.");
    public static final h_2 f = result(5, "SKU type can't be empty.");
    public static final h_2 g = result(5, "Invalid product type.");
    public static final h_2 h = result(-2, "Client does not support extra params.");
    public static final h_2 i = result(5, "Invalid purchase token.");
    public static final h_2 j = result(6, "An internal error occurred.");
    public static final h_2 k = result(0, "");
    public static final h_2 l = result(-1, "Service connection is disconnected.");
    public static final h_2 m = result(-3, "Timeout communicating with service.");
    public static final h_2 n = result(-2, "Client does not support subscriptions.");
    public static final h_2 o = result(-2, "Client does not support multi-item purchases.");
    public static final h_2 p = result(-2, "Client does not support offer id tokens.");
    public static final h_2 q = result(-2, "Client does not support ProductDetails.");

    /**
     * These shared results keep writable fields, unlike the library's BillingResult, which is read
     * only through getters; changing one changes it everywhere.
     */
    static h_2 result(int code, String message) {
        h_2 result = new h_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
