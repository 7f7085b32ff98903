// Stands in for the Play billing library's BillingFlowParams (what to buy and how).
package j0;

import java.util.ArrayList;

import z1.k4;

public class g_2 {

    public boolean a;
    public String b;
    public String c;
    public b_2 d;
    public k4 e;
    public ArrayList f;
    public boolean g;

    /** Stands in for the product-details entry of the flow (ProductDetailsParams); the app passes none. */
    public static class a_2 {
    }

    /** Stands in for the subscription-update settings (SubscriptionUpdateParams). */
    public static class b_2 {
        public String a;
        public String b;
        public int c;
        public int d;
    }
}
