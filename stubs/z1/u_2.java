// Stands in for the Play billing library's helpers: logging and reading the store's reply bundles.
package z1;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class u_2 {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    /** The reply's RESPONSE_CODE: 0 (OK) when absent, 6 (ERROR) when the reply or the code is unusable. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            e(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        if (code instanceof Number) return ((Number) code).intValue();
        e(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** The reply's DEBUG_MESSAGE, or "". */
    public static String c(Bundle bundle, String tag) {
        if (bundle == null) return "";
        Object message = bundle.get("DEBUG_MESSAGE");
        return message == null ? "" : message.toString();
    }

    /** The purchases in the reply's INAPP_PURCHASE_DATA_LIST, or null when it holds none that can be read. */
    public static List<Purchase> b(Bundle bundle) {
        if (bundle == null) return null;
        ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (data == null) return null;
        List<Purchase> purchases = new ArrayList<>();
        for (String json : data) {
            try {
                purchases.add(new Purchase(json));
            } catch (JSONException ex) {
                f("BillingHelper", "Got an exception trying to decode the purchase!", ex);
                return null;
            }
        }
        return purchases;
    }
}
