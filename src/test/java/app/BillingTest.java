/*
 * Drives the billing flow from end to end. store registers a billing service, start and settle let
 * TBillingClient connect and query it, and assertFullVersion checks every place the unlock shows,
 * from AppSettings.premium and the stored unique_id to the menu's groups and options. storeSays
 * sends an update broadcast of the kind the store sends, with a Play Billing response code. Each
 * test grants, acknowledges or drops purchases in the service, then starts or restarts the
 * activity to see what the app makes of them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.BillingStoreService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.cube.AppSettings;
import app.gui.MainMenu;
import app.gui.OptionSelector;
import kz.cydabex.magiccube.MainActivity;
import kz.cydabex.magiccube.R;
import kz.cydabex.magiccube.TApplication;
import kz.cydabex.magiccube.TBillingClient;

/** Play billing through TBillingClient: without a store, buying, and what the store reports back. */
public class BillingTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * What the watcher receives, in order: a start without a store adds a single null, and one
     * with an empty store a single empty list.
     */
    private final List<Object> posted = new ArrayList<>();

    /** The process's billing client, made before the app makes it, with the test watching its purchases. */
    private void watchPurchases() {
        // newProcess has cleared instance, so this is the process's first client.
        TBillingClient.instance = new TBillingClient(app);
        TBillingClient.instance.purchases.d(Robolectric.buildActivity(ComponentActivity.class).setup().get(), posted::add);
    }

    /** Closes the first start's help screen or opens the menu, then taps group 7. */
    private void tapFullVersion() throws Exception {
        if (renderer.activeScreen.visible) tapGl(WIDTH / 2f, HEIGHT / 2f);
        frames(12);
        assertTrue(renderer.overlay.visible);
        // Group 7 is the buy item; findItem(7) is null once the full version is on.
        tap(renderer.overlay.findItem(7));
        settle();
    }

    private Intent started(Class<?> type) {
        // Each started intent is taken off the queue as it is checked, so intents of other types
        // are gone after the call.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        return null;
    }

    private SharedPreferences prefs() {
        return TApplication.instance.getSettings().prefs;
    }

    private void assertFullVersion(boolean full) {
        assertEquals(full, AppSettings.premium);
        // With the full version the stored unique_id equals DEVICE_ID; without it, an empty or
        // absent value both read as "" here.
        assertEquals(full ? MainActivity.DEVICE_ID : "", prefs().getString("unique_id", ""));
        MainMenu menu = renderer.overlay;
        // Child 1 of settings group 3 has six options with the full version and two without.
        assertEquals(full ? 6 : 2, ((OptionSelector) menu.findItem(3).getChild(1)).options.size());
        // Groups 5, 6 and 8 show only with the full version, and group 7, the buy item, is removed
        // from the menu.
        assertEquals(full, menu.findItem(5).visible);
        assertEquals(full, menu.findItem(6).visible);
        assertEquals(full, menu.findItem(8).visible);
        assertEquals(full, menu.findItem(7) == null);
    }

    /** The store's update as the purchases-updated broadcast. */
    private void storeSays(int code, String... purchases) throws Exception {
        // Play Billing response codes: 0 OK, 1 user cancelled, 6 error, 7 item already owned.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", code)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(purchases))));
        settle();
    }

    private JSONObject owned(BillingStoreService store) throws Exception {
        // Returns the first in-app purchase the service holds, as JSON; tests call it only after a
        // grant.
        Bundle reply = store.getPurchases(9, app.getPackageName(), "inapp", null);
        return new JSONObject(reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0));
    }

    @Test
    public void withoutStoreBillingIsUnavailable() throws Exception {
        watchPurchases();
        start();
        settle();
        // A single null reaches the watcher, and the error toast is shown.
        assertEquals(Collections.singletonList(null), posted);
        assertEquals(activity.getString(R.string.error_message), lastToast());
        assertFalse(TBillingClient.instance.billingClient.g());

        // Reset, so the later check sees only toasts shown after this point.
        ShadowToast.reset();
        tapFullVersion();
        // Without a connection, the buy tap opens no purchase screen.
        assertNull(started(ProxyBillingActivity.class));
        assertNull(((j0.e_2) TBillingClient.instance.billingClient).t);

        controller.pause().stop().destroy();
        idle();
        // Destroying the activity adds no further toast.
        assertNull(lastToast());
        assertFullVersion(false);
    }

    @Test
    public void buyingUnlocksTheFullVersion() throws Exception {
        BillingStoreService store = store();
        watchPurchases();
        start();
        settle();
        assertTrue(TBillingClient.instance.billingClient.g());
        // Querying an empty store gives one empty purchase list.
        assertEquals(Collections.singletonList(Collections.emptyList()), posted);
        assertFullVersion(false);

        tapFullVersion();
        Intent proxy = started(ProxyBillingActivity.class);
        assertNotNull(proxy);
        // The purchase screen is wrapped in the proxy activity's BUY_INTENT, and its saved intent
        // names the product.
        PendingIntent buy = proxy.getParcelableExtra("BUY_INTENT");
        Intent screen = shadowOf(buy).getSavedIntent();
        assertEquals("com.android.vending.billing.PURCHASE", screen.getAction());
        assertEquals("full_version", screen.getStringExtra("productId"));

        store.grant(app.getPackageName(), "full_version");
        settle();
        // After the grant the app has acknowledged the purchase in the store and unlocked the full
        // version.
        assertTrue(owned(store).getBoolean("acknowledged"));
        assertFullVersion(true);

        // A new activity in the same process queries the store again and keeps the unlock.
        restart();
        settle();
        assertFullVersion(true);
    }

    @Test
    public void emptyPurchaseListClearsTheFullVersion() throws Exception {
        // Granted before the first start, so the first query already unlocks.
        store().grant(app.getPackageName(), "full_version");
        start();
        settle();
        assertTrue(AppSettings.premium);

        store(); // a store that no longer holds the purchase
        restart();
        settle();
        assertFalse(AppSettings.premium);
        // Reading with a default of null shows that unique_id was written as an empty string, not
        // merely left unset.
        assertEquals("", prefs().getString("unique_id", null));
    }

    @Test
    public void acknowledgedPurchaseFromBeforeUnlocks() throws Exception {
        BillingStoreService store = store();
        store.grant(app.getPackageName(), "full_version");
        JSONObject purchase = owned(store);
        // Acknowledged beforehand, so the app has nothing to acknowledge and unlocks from the
        // query alone.
        store.acknowledgePurchase(9, app.getPackageName(), purchase.getString("purchaseToken"), null);
        start();
        settle();
        assertFullVersion(true);
    }

    @Test
    public void storeUpdatesOtherThanANewPurchase() throws Exception {
        store();
        start();
        settle();
        // A cancel shows no toast and changes nothing.
        storeSays(1); // the user cancelled
        assertNull(lastToast());
        storeSays(0, "{\"productId\":\"full_version\",\"purchaseState\":4,\"purchaseToken\":\"p\"}"); // pending
        assertNull(lastToast());
        assertFullVersion(false);
        // Only the error code shows the error toast.
        storeSays(6);
        assertEquals(activity.getString(R.string.error_message), lastToast());
        // Code 7 with no purchase data is enough for the unlock.
        storeSays(7); // already owned
        assertFullVersion(true);
    }
}
