/*
 * Connects the app to the billing service, tracks purchases of the single "full_version" product
 * and starts the buy flow for it, with Create and Destroy tied to an owner's lifecycle events.
 * Create builds an e_2 client with this object as listener and tries to bind; the setup result
 * goes to j, which asks for "inapp" purchases and passes them to handlePurchases. handlePurchases
 * acknowledges or unlocks qualifying purchases and hands the full list to purchases. k receives a
 * response code with a purchase list, l receives SKU details and launches the purchase, and i
 * receives acknowledge outcomes. The constructor must run first, activity and callback must be set
 * before results arrive, Create must run before the others, and Destroy closes the client by
 * setting its state to 3.
 */
package kz.cydabex.magiccube;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.d_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.l_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import j0.a0_2;
import j0.b0_2;
import j0.b_2;
import j0.c0;
import j0.d0_2;
import j0.e_2;
import j0.g_2;
import j0.h_2;
import j0.i_2;
import j0.j_2;
import j0.k_2;
import j0.o_2;
import j0.p_2;
import j0.q_2;
import j0.t_2;
import j0.v_2;
import j0.x_2;
import j0.y_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import z1.h3;
import z1.i4;
import z1.k4;
import z1.u_2;

/**
 * Passes itself as the listener argument to e_2, o_2, d0_2, c0, x_2 and y_2; each of i, j, k and l
 * reads the response code in field a of an h_2 and then notifies callback or purchases.
 */
public class TBillingClient implements LifecycleObserver, j_2, k_2, j0.f_2, i_2, b_2 {

    public static TBillingClient instance;

    /**
     * Assigned only in Create; every other method casts it to e_2, so calling them before Create
     * throws NullPointerException.
     */
    public d_2 billingClient;

    /**
     * Must be set before l gets a non-empty list: its intent is read for PROXY_PACKAGE and it
     * starts ProxyBillingActivity.
     */
    public Activity activity;
    /**
     * Cast to MainActivity wherever it is used, so only a MainActivity or null may be stored; null
     * silently drops the firstRunSetup and showErrorMessage calls.
     */
    public PurchaseCallback callback;

    /**
     * Receives the whole list given to handlePurchases, including pending and other products, or
     * null when j gets a non-zero setup result, so readers must handle null.
     */
    public l_2<List<Purchase>> purchases = new l_2<>();

    /**
     * Context for the billing client; Create throws IllegalArgumentException when it is null.
     */
    public Application application;

    /**
     * Connection state lives in billingService.a: 1 means a bind is in progress, 3 means the
     * client was closed, and any other value starts a new bind. Every failure path logs through f
     * and reports a result to j; a successful bindService returns without calling j here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void Create() {

        Application context = application;
        c.b_2 clientConfig = new c.b_2();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A fresh e_2 is built on every call with this object as its listener, and the connect
        // steps below run only when its g() is false.
        if (!(billingClient = new e_2(clientConfig, context, this, null)).g()) {
            e_2 billingService = (e_2) billingClient;
            // When g() reports true at this point, p_2.k goes straight to j, which then queries
            // purchases.
            if (billingService.g()) {
                u_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                billingService.f.b(c.a_2.k(6));
                j(p_2.k);
            } else {
                // errorCode starts at 1 and becomes 39, 40 or 41 depending on which bind step
                // failed; if the first resolved entry has no serviceInfo, the 1 is kept.
                int state = billingService.a;
                int errorCode = 1;
                q_2 logger;
                int reason;
                h_2 errorResult;
                // A bind that is already pending is reported to j with p_2.d and reason 37 rather
                // than being started again.
                if (state == 1) {
                    u_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                    logger = billingService.f;
                    reason = 37;
                    errorResult = p_2.d;
                } else {
                    if (billingService.a != 3) {
                        // State 1 is set before binding and reset to 0 on every failure below, so
                        // only an accepted bind leaves it at 1.
                        billingService.a = 1;
                        t_2 broadcastManager = billingService.d;
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                        v_2 receiverHolder = (v_2) broadcastManager.b;
                        Context receiverContext = (Context) broadcastManager.a;
                        // The d flag keeps the receiver for the two billing broadcast actions from
                        // being registered twice; from API 33 up, the registerReceiver overload
                        // with a flags argument is used.
                        if (!receiverHolder.d) {
                            if (Build.VERSION.SDK_INT >= 33) {
                                receiverContext.registerReceiver((v_2) receiverHolder.e.b, filter, 2);
                            } else {
                                receiverContext.registerReceiver((v_2) receiverHolder.e.b, filter);
                            }
                            receiverHolder.d = true;
                        }
                        u_2.d("BillingClient", "Starting in-app billing setup.");
                        // The new o_2, given this listener, is stored in h before binding so that
                        // Destroy can find and unbind it later.
                        billingService.h = new o_2(billingService, this);
                        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        intent.setPackage("com.android.vending");
                        // Only the first resolved service counts, and it must belong to
                        // com.android.vending and carry a class name; otherwise no bind is
                        // attempted.
                        List<ResolveInfo> services = billingService.e.getPackageManager().queryIntentServices(intent, 0);
                        if (services != null && !services.isEmpty()) {
                            ServiceInfo serviceInfo = services.get(0).serviceInfo;
                            if (serviceInfo != null) {
                                String packageName = serviceInfo.packageName;
                                String className = serviceInfo.name;
                                if ("com.android.vending".equals(packageName) && className != null) {
                                    ComponentName componentName = new ComponentName(packageName, className);
                                    Intent bindIntent = new Intent(intent);
                                    bindIntent.setComponent(componentName);
                                    // The bind intent carries the library version string from
                                    // billingService.b.
                                    bindIntent.putExtra("playBillingLibraryVersion", billingService.b);
                                    // A true return only means the bind request was accepted, so
                                    // this path returns without calling j.
                                    if (billingService.e.bindService(bindIntent, billingService.h, 1)) {
                                        u_2.d("BillingClient", "Service was bonded successfully.");
                                        return;
                                    }
                                    u_2.e("BillingClient", "Connection to Billing service is blocked.");
                                    errorCode = 39;
                                } else {
                                    u_2.e("BillingClient", "The device doesn't have valid Play Store.");
                                    errorCode = 40;
                                }
                            }
                        } else {
                            errorCode = 41;
                        }
                        // Failure path: state goes back to 0, the event is logged with the chosen
                        // errorCode, and j acts on p_2.c's code.
                        billingService.a = 0;
                        u_2.d("BillingClient", "Billing service unavailable on device.");
                        q_2 unavailableLogger = billingService.f;
                        h_2 unavailableResult = p_2.c;
                        unavailableLogger.a(c.a_2.j(errorCode, 6, unavailableResult));
                        j(unavailableResult);
                        return;
                    }
                    // Reached when the e_2's state a is 3, the value Destroy writes in its finally
                    // block; reason 38 with p_2.l is logged and passed to j.
                    u_2.e("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    logger = billingService.f;
                    reason = 38;
                    errorResult = p_2.l;
                }
                logger.a(c.a_2.j(reason, 6, errorResult));
                j(errorResult);
            }
        }

    }

    /**
     * Runs only when g() is true; otherwise nothing is released. An exception in any step is
     * logged rather than rethrown, and the finally block sets state a to 3 either way.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void Destroy() {

        if (billingClient.g()) {

            e_2 billingService = (e_2) billingClient;

            billingService.f.b(c.a_2.k(12));

            try {

                billingService.d.a();

                if (billingService.h != null) {

                    o_2 serviceConnection = billingService.h;

                    // The connection's c_4 reference is cleared and b set under its own lock,
                    // before any unbinding.
                    synchronized (serviceConnection.a) {

                        serviceConnection.c_4 = null;
                        serviceConnection.b = true;

                    }

                }

                // Unbinding needs both h and g to be set; h is nulled after unbindService, and g
                // is cleared whether or not unbinding ran.
                if (billingService.h != null && billingService.g != null) {

                    u_2.d("BillingClient", "Unbinding from service.");

                    billingService.e.unbindService(billingService.h);

                    billingService.h = null;

                }

                billingService.g = null;

                // The executor in t is stopped with shutdownNow, which interrupts running tasks,
                // and its reference is dropped.
                ExecutorService executorService = billingService.t;

                if (executorService != null) {
                    executorService.shutdownNow();
                    billingService.t = null;
                }

            } catch (Exception e) {

                u_2.f("BillingClient", "There was an exception while ending connection!", e);

            } finally {

                billingService.a = 3;

            }

        }

    }

    /**
     * Walks every purchase, but only those listing full_version and not in state 4 get handled:
     * unacknowledged ones are acknowledged and firstRunSetup waits for i, while acknowledged ones
     * call firstRunSetup at once. Error branches use continue, so one failed acknowledge does not
     * stop the loop. The complete, unfiltered list goes to purchases.j at the end.
     */
    public final void handlePurchases(List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            // Ids come from the productIds array when present, else from the single productId
            // field; with neither, the list stays empty and the purchase is skipped.
            ArrayList<String> productIds = new ArrayList<>();
            if (purchase.c.has("productIds")) {
                JSONArray array = purchase.c.optJSONArray("productIds");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        productIds.add(array.optString(i));
                    }
                }
            } else if (purchase.c.has("productId")) {
                productIds.add(purchase.c.optString("productId"));
            }
            // purchaseState 4 is pending; everything else counts as purchased
            if (productIds.contains("full_version") && (purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) != 2
                    && (purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {

                // Reached for purchaseState 0 or a missing state (default 1), both of which map to
                // 1; state 4 maps to 2 and never gets here. acknowledged defaults to true, so a
                // purchase without that field goes straight to firstRunSetup.
                if (!purchase.c.optBoolean("acknowledged", true)) {

                    JSONObject purchaseJson = purchase.c;
                    // token is preferred over purchaseToken; optString returns an empty string for
                    // a missing key, which the isEmpty check below rejects with reason 26 when g()
                    // is true.
                    String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    // The j0.a_2 params carry only the token, in field a.
                    j0.a_2 acknowledgePurchaseParams = new j0.a_2();
                    acknowledgePurchaseParams.a = purchaseToken;
                    e_2 billingService = (e_2) billingClient;
                    q_2 logger;
                    h_2 ackResult;
                    h3 event;
                    if (billingService.g()) {
                        q_2 errorLogger;
                        int reason;
                        h_2 errorResult;
                        if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                            u_2.e("BillingClient", "Please provide a valid purchase token.");
                            errorLogger = billingService.f;
                            reason = 26;
                            errorResult = p_2.i;
                            errorLogger.a(c.a_2.j(reason, 3, errorResult));
                            i(errorResult);
                            continue;
                        }
                        // Without billingService.l, the acknowledge is refused with reason 27 and
                        // i receives p_2.b.
                        if (!billingService.l) {
                            errorLogger = billingService.f;
                            reason = 27;
                            errorResult = p_2.b;
                            errorLogger.a(c.a_2.j(reason, 3, errorResult));
                            i(errorResult);
                            continue;
                        }
                        // s runs x_2 with a 30000 ms limit and y_2 as its second task; a non-null
                        // return moves on to the next purchase. On null, q()'s result is logged
                        // with reason 25 and passed to i.
                        if (billingService.s(new x_2(billingService, acknowledgePurchaseParams, this), 30000L,
                                new y_2(billingService, this, 0), billingService.o()) != null) {
                            continue;
                        }
                        ackResult = billingService.q();
                        logger = billingService.f;
                        event = c.a_2.j(25, 3, ackResult);
                    } else {
                        // When g() is false, nothing is sent: reason 2 with p_2.l is logged and
                        // passed to i.
                        logger = billingService.f;
                        ackResult = p_2.l;
                        event = c.a_2.j(2, 3, ackResult);
                    }
                    logger.a(event);
                    i(ackResult);
                    continue;

                }

                // An already acknowledged full_version purchase unlocks at once through
                // firstRunSetup.
                PurchaseCallback purchaseCallback = callback;
                if (purchaseCallback != null) {
                    ((MainActivity) purchaseCallback).firstRunSetup();
                }

            }
        }
        // Runs after the loop whatever the acknowledge outcomes were, and also receives pending
        // and non-full_version purchases.
        purchases.j(purchaseList);
    }

    /**
     * Handles the acknowledge outcomes from handlePurchases: only response code 0 calls
     * firstRunSetup, and any other code is dropped without notifying callback.
     */
    public void i(h_2 billingResult) {

        if (billingResult.a == 0) {

            PurchaseCallback purchaseCallback = callback;
            if (purchaseCallback != null) {
                ((MainActivity) purchaseCallback).firstRunSetup();
            }

        }

    }

    /**
     * Called by Create with the setup result. On code 0 it asks s for "inapp" purchases with d0_2,
     * c0 and a 30000 ms limit; when g() is false or s returns null, it logs the reason and runs
     * handlePurchases on z1.b_2.f. On a non-zero code it posts null to purchases and shows the
     * error message.
     */
    public void j(h_2 billingResult) {

        if (billingResult.a == 0) {

            e_2 billingService = (e_2) billingClient;
            q_2 logger;
            int reason;
            h_2 errorResult;
            h3 event;

            if (!billingService.g()) {
                logger = billingService.f;
                reason = 2;
                errorResult = p_2.l;
                event = c.a_2.j(reason, 9, errorResult);

            } else if (!TextUtils.isEmpty("inapp")) {

                // A non-null return from s ends the method here, so handlePurchases is not called
                // on this path.
                if (billingService.s(new d0_2(billingService, "inapp", this), 30000L, new c0(billingService, this),
                        billingService.o()) != null) {
                    return;
                }
                // s returned null, so q() supplies the result that is logged with reason 25.
                h_2 timeoutResult = billingService.q();
                logger = billingService.f;
                event = c.a_2.j(25, 9, timeoutResult);

            } else {
                u_2.e("BillingClient", "Please provide a valid product type.");
                logger = billingService.f;
                reason = 50;
                errorResult = p_2.g;
                event = c.a_2.j(reason, 9, errorResult);
            }

            logger.a(event);

            // All three logged outcomes reach this call, so handlePurchases runs on z1.b_2.f and
            // ends with purchases.j receiving that list.
            handlePurchases(z1.b_2.f);

        } else {

            // Null rather than an empty list tells users of purchases that setup failed.
            purchases.j(null);

            PurchaseCallback purchaseCallback = callback;
            if (purchaseCallback != null) {
                ((MainActivity) purchaseCallback).showErrorMessage();
            }

        }

    }

    /**
     * Maps the response code: 0 hands the list to handlePurchases, 7 calls firstRunSetup directly,
     * 1 is ignored, and every other code shows the error message. Only code 0 updates purchases.
     */
    public void k(h_2 billingResult, List<Purchase> list) {
        int responseCode = billingResult.a;
        if (responseCode == 0) {

            handlePurchases(list);

        } else if (responseCode == 7) {

            // item already owned
            PurchaseCallback purchaseCallback = callback;
            if (purchaseCallback != null) {
                ((MainActivity) purchaseCallback).firstRunSetup();
            }

        } else if (responseCode != 1) {

            // anything but a user cancel is an error
            PurchaseCallback purchaseCallback = callback;
            if (purchaseCallback != null) {
                ((MainActivity) purchaseCallback).showErrorMessage();
            }

        }
    }

    /**
     * Starts the purchase for the first SKU in the list only, and ignores the rest. A null or
     * empty list with code 0 does nothing, and a non-zero code shows the error message. Every
     * refusal below is logged through f and passed to billingService.p.
     */
    public void l(h_2 billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.a == 0) {

            if (skuDetailsList != null && skuDetailsList.size() > 0) {

                SkuDetails skuDetails = skuDetailsList.get(0);

                // skuList holds one element, so the loops under size > 1 do not run; with more
                // entries they require matching a() types (play_pass_subs exempt) and matching b()
                // package names.
                ArrayList skuList = new ArrayList<>();
                skuList.add(skuDetails);
                boolean hasSkus = !skuList.isEmpty();
                if (!hasSkus) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
                if (!hasSkus) {
                    throw null;
                }
                if (skuList.contains(null)) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
                if (skuList.size() > 1) {
                    SkuDetails firstSkuDetails = (SkuDetails) skuList.get(0);
                    String firstType = firstSkuDetails.a();
                    int size = skuList.size();
                    for (int i = 0; i < size; i++) {
                        SkuDetails otherSkuDetails = (SkuDetails) skuList.get(i);
                        if (!firstType.equals("play_pass_subs") && !otherSkuDetails.a().equals("play_pass_subs")
                                && !firstType.equals(otherSkuDetails.a())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String firstPackageName = firstSkuDetails.b();
                    int packageCheckSize = skuList.size();
                    for (int i = 0; i < packageCheckSize; i++) {
                        SkuDetails otherSkuDetails = (SkuDetails) skuList.get(i);
                        if (!firstType.equals("play_pass_subs") && !otherSkuDetails.a().equals("play_pass_subs")
                                && !firstPackageName.equals(otherSkuDetails.b())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }

                g_2 billingFlowParams = new g_2();
                // a becomes true when the SKU's b() is non-empty, and that alone makes
                // hasExtraParams 1 below, so such a purchase needs billingService.k or fails with
                // reason 18.
                billingFlowParams.a = hasSkus && !((SkuDetails) skuList.get(0)).b().isEmpty();
                billingFlowParams.b = null;
                billingFlowParams.c = null;
                // Both inputs are null literals, so hasOldSku is 0, hasExternalTransactionId is
                // false, and the check below never throws.
                int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                if (hasOldSku != 0 && hasExternalTransactionId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                // The update params are all null or 0, so no prorationMode, oldSkuPurchaseToken or
                // originalExternalTransactionId key is added later.
                g_2.b_2 subscriptionUpdateParams = new g_2.b_2();
                subscriptionUpdateParams.a = null;
                subscriptionUpdateParams.c = 0;
                subscriptionUpdateParams.d = 0;
                subscriptionUpdateParams.b = null;
                billingFlowParams.d = subscriptionUpdateParams;
                billingFlowParams.f = new ArrayList<>(skuList);
                billingFlowParams.g = false;
                // e takes z1.b_2.f; whether that list is empty decides whether the q flag is
                // needed below, and it also feeds callingCode.
                billingFlowParams.e = z1.b_2.f;

                d_2 client = billingClient;
                Activity currentActivity = this.activity;
                e_2 billingService = (e_2) client;
                q_2 logger;
                h_2 errorResult;
                h3 event;

                if (!billingService.g()) {
                    logger = billingService.f;
                    errorResult = p_2.l;
                    event = c.a_2.j(2, 2, errorResult);
                } else {

                    // skus copies f, and firstSku is its head, which supplies productId and
                    // skuType; firstProduct is the head of e, or null when e is empty.
                    ArrayList skus = new ArrayList<>();
                    skus.addAll(billingFlowParams.f);
                    k4 productDetailsList = billingFlowParams.e;
                    Iterator skuIterator = skus.iterator();
                    SkuDetails firstSku = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
                    i4 productIterator = (i4) productDetailsList.iterator();
                    g_2.a_2 firstProduct = (g_2.a_2) (productIterator.hasNext() ? productIterator.next() : null);
                    if (firstSku == null) {
                        firstProduct.getClass();
                        throw null;
                    }
                    String productId = firstSku.b.optString("productId");
                    String skuType = firstSku.a();

                    // A subs SKU needs billingService.i, otherwise reason 9 with p_2.n is logged
                    // and passed to p; any other type continues.
                    if (!skuType.equals("subs") || billingService.i) {

                        g_2.b_2 updateInfo;
                        int hasExtraParams;
                        // Example: if only a is true (package name present) and everything else is
                        // null, 0 or false, hasExtraParams is 1; with an empty package name it is
                        // 0.
                        if (billingFlowParams.b == null && billingFlowParams.c == null
                                && (updateInfo = billingFlowParams.d).b == null && updateInfo.c == 0
                                && updateInfo.d == 0 && !billingFlowParams.a && !billingFlowParams.g) {
                            hasExtraParams = 0;
                        } else {
                            hasExtraParams = 1;
                        }

                        q_2 flowLogger;
                        int reason;
                        h_2 flowResult;
                        h3 flowEvent;

                        // The checks run in order: extra params (reason 18), then multi-item (19),
                        // then product-details support (20 in the last else); the first one that
                        // fails decides the result.
                        if (hasExtraParams != 0 && !billingService.k) {
                            u_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                            flowLogger = billingService.f;
                            reason = 18;
                            flowResult = p_2.h;
                            flowEvent = c.a_2.j(reason, 2, flowResult);
                        } else if (skus.size() > 1 && !billingService.p) {
                            u_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                            flowLogger = billingService.f;
                            reason = 19;
                            flowResult = p_2.o;
                            flowEvent = c.a_2.j(reason, 2, flowResult);
                        } else if (productDetailsList.isEmpty() || billingService.q) {

                            int failureReason;
                            // Each break failed sets flowLogger, flowResult and failureReason and
                            // jumps to the logging after the block, while a launched flow or a
                            // non-zero response returns from inside.
                            failed: {

                                Callable intentCallable;

                                // With k set, a full buy-intent Bundle is built for a0_2; without
                                // it, b0_2 gets only productId and skuType.
                                if (billingService.k) {

                                    boolean enablePendingPurchases = billingService.l;
                                    boolean enableAlternativeBilling = billingService.s;
                                    String libraryVersion = billingService.b;

                                    Bundle buyIntentBundle = new Bundle();
                                    buyIntentBundle.putString("playBillingLibraryVersion", libraryVersion);

                                    g_2.b_2 updateParams = billingFlowParams.d;
                                    // Replace mode d wins over proration c: d = 5 stores 5 under
                                    // prorationMode even when c is 3, and when both are 0 nothing
                                    // is added.
                                    int replaceMode = updateParams.d;
                                    if (replaceMode != 0) {
                                        buyIntentBundle.putInt("prorationMode", replaceMode);
                                    } else {
                                        int prorationMode = updateParams.c;
                                        if (prorationMode != 0) {
                                            buyIntentBundle.putInt("prorationMode", prorationMode);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                        buyIntentBundle.putString("accountId", billingFlowParams.b);
                                    }
                                    if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                        buyIntentBundle.putString("obfuscatedProfileId", billingFlowParams.c);
                                    }
                                    if (billingFlowParams.g) {
                                        buyIntentBundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        buyIntentBundle.putStringArrayList("skusToReplace",
                                                new ArrayList<>(Arrays.asList(new String[]{null})));
                                    }
                                    if (!TextUtils.isEmpty(billingFlowParams.d.a)) {
                                        buyIntentBundle.putString("oldSkuPurchaseToken", billingFlowParams.d.a);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        buyIntentBundle.putString("oldSkuPurchaseId", null);
                                    }
                                    if (!TextUtils.isEmpty(billingFlowParams.d.b)) {
                                        buyIntentBundle.putString("originalExternalTransactionId", billingFlowParams.d.b);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        buyIntentBundle.putString("paymentsPurchaseParams", null);
                                    }
                                    // The service's l and s flags are forwarded only when true.
                                    if (enablePendingPurchases) {
                                        buyIntentBundle.putBoolean("enablePendingPurchases", true);
                                    }
                                    if (enableAlternativeBilling) {
                                        buyIntentBundle.putBoolean("enableAlternativeBilling", true);
                                    }

                                    List productList;
                                    ArrayList<String> extraSkus;
                                    ArrayList<String> extraSkusType;

                                    if (!skus.isEmpty()) {

                                        ArrayList<String> skuDetailsTokensList = new ArrayList<>();
                                        ArrayList<String> offerIdTokenList = new ArrayList<>();
                                        ArrayList<String> offerIdList = new ArrayList<>();
                                        ArrayList<Integer> offerTypeList = new ArrayList<>();
                                        ArrayList<String> serializedDocidList = new ArrayList<>();

                                        boolean hasOfferIdToken = false;
                                        boolean hasOfferId = false;
                                        int hasOfferType = 0;
                                        boolean hasSerializedDocid = false;

                                        // Every SKU adds one entry to each list, empty or not, so
                                        // positions match skus; a list goes into the bundle only
                                        // if at least one entry is set. Example: offer types 0 and
                                        // 2 make hasOfferType 1 and give SKU_OFFER_TYPE_LIST [0,
                                        // 2].
                                        for (SkuDetails skuDetails2 : (ArrayList<SkuDetails>) skus) {

                                            if (!skuDetails2.b.optString("skuDetailsToken").isEmpty()) {
                                                skuDetailsTokensList.add(skuDetails2.b.optString("skuDetailsToken"));
                                            }

                                            // offerIdToken is read first, with offer_id_token as
                                            // the fallback key.
                                            String offerToken = skuDetails2.b.optString("offerIdToken");
                                            if (offerToken.isEmpty()) {
                                                offerToken = skuDetails2.b.optString("offer_id_token");
                                            }

                                            String offerId = skuDetails2.b.optString("offer_id");
                                            int offerType = skuDetails2.b.optInt("offer_type");
                                            String serializedDocid = skuDetails2.b.optString("serializedDocid");

                                            offerIdTokenList.add(offerToken);
                                            hasOfferIdToken |= !TextUtils.isEmpty(offerToken);

                                            offerIdList.add(offerId);
                                            hasOfferId |= !TextUtils.isEmpty(offerId);

                                            offerTypeList.add(Integer.valueOf(offerType));
                                            hasOfferType |= offerType != 0 ? 1 : 0;

                                            hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                                            serializedDocidList.add(serializedDocid);

                                        }

                                        productList = productDetailsList;

                                        if (!skuDetailsTokensList.isEmpty()) {
                                            buyIntentBundle.putStringArrayList("skuDetailsTokens", skuDetailsTokensList);
                                        }
                                        if (hasOfferIdToken) {
                                            buyIntentBundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);
                                        }
                                        if (hasOfferId) {
                                            buyIntentBundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIdList);
                                        }
                                        if (hasOfferType != 0) {
                                            buyIntentBundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypeList);
                                        }
                                        if (hasSerializedDocid) {
                                            buyIntentBundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocidList);
                                        }
                                        // The first SKU travels as productId in the call itself,
                                        // so only indices 1 and up go into additionalSkus; three
                                        // SKUs give two extra ids with their matching types.
                                        if (skus.size() > 1) {

                                            extraSkus = new ArrayList<>(skus.size() - 1);
                                            extraSkusType = new ArrayList<>(skus.size() - 1);

                                            for (int index = 1; index < skus.size(); index++) {
                                                extraSkus.add(((SkuDetails) skus.get(index)).b.optString("productId"));
                                                extraSkusType.add(((SkuDetails) skus.get(index)).a());
                                            }

                                            buyIntentBundle.putStringArrayList("additionalSkus", extraSkus);
                                            buyIntentBundle.putStringArrayList("additionalSkuTypes", extraSkusType);

                                        }

                                    } else {

                                        // Used only when skus is empty. SKU_OFFER_ID_TOKEN_LIST is
                                        // put here unconditionally, so the n check below applies
                                        // to this branch too.
                                        productList = productDetailsList;
                                        extraSkus = new ArrayList<>(productList.size() - 1);
                                        extraSkusType = new ArrayList<>(productList.size() - 1);

                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokenList = new ArrayList<>();
                                        ArrayList<String> serializedDocidList = new ArrayList<>();

                                        if (productList.size() > 0) {
                                            ((g_2.a_2) productList.get(0)).getClass();
                                            throw null;
                                        }

                                        buyIntentBundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);

                                        if (!skuDetailsTokens.isEmpty()) {
                                            buyIntentBundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        if (!serializedDocidList.isEmpty()) {
                                            buyIntentBundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocidList);
                                        }
                                        if (!extraSkus.isEmpty()) {
                                            buyIntentBundle.putStringArrayList("additionalSkus", extraSkus);
                                            buyIntentBundle.putStringArrayList("additionalSkuTypes", extraSkusType);
                                        }
                                    }

                                    // An offer-token list needs billingService.n; without it the
                                    // flow stops with reason 21 and p_2.p.
                                    if (buyIntentBundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingService.n) {
                                        flowLogger = billingService.f;
                                        flowResult = p_2.p;
                                        failureReason = 21;
                                        break failed;
                                    }

                                    int hasPackageName;
                                    // hasPackageName records whether firstSku.b() was non-empty,
                                    // and it selects callingCode 15 later when o is set.
                                    if (!TextUtils.isEmpty(firstSku.b())) {
                                        buyIntentBundle.putString("skuPackageName", firstSku.b());
                                        hasPackageName = 1;
                                    } else {
                                        if (firstProduct != null) {
                                            throw null;
                                        }
                                        hasPackageName = 0;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        buyIntentBundle.putString("accountName", null);
                                    }

                                    // When the activity's intent has a PROXY_PACKAGE extra, that
                                    // package and its versionName are forwarded, and an
                                    // uninstalled package is sent as package not found; a null
                                    // intent is only logged.
                                    Intent intent = currentActivity.getIntent();
                                    if (intent == null) {
                                        u_2.e("BillingClient", "Activity's intent is null.");
                                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                        buyIntentBundle.putString("proxyPackage", proxyPackage);
                                        try {
                                            buyIntentBundle.putString("proxyPackageVersion",
                                                    billingService.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            buyIntentBundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }

                                    // API version used for the buy intent call
                                    int callingCode = billingService.q && !productList.isEmpty() ? 17
                                            : billingService.o && hasPackageName != 0 ? 15
                                            : billingService.l ? 9 : 6;

                                    // Example for callingCode: q false, o true and a package name
                                    // present give 15; q, o false and l true give 9; q true with a
                                    // non-empty product list gives 17.
                                    intentCallable = new a0_2(billingService, callingCode, productId, skuType,
                                            billingFlowParams, buyIntentBundle);

                                } else {

                                    intentCallable = new b0_2(billingService, productId, skuType);

                                }

                                // s runs the callable on billingService.c, and get waits at most
                                // 5000 ms; a timeout lands in the reason 4 branch.
                                Future future = billingService.s(intentCallable, 5000L, null, billingService.c);
                                try {

                                    Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = u_2.a(bundle, "BillingClient");
                                    String debugMessage = u_2.c(bundle, "BillingClient");
                                    // A non-zero code from the bundle is copied with its debug
                                    // message into a new h_2, logged with reason 3 and given to p,
                                    // and the method returns without launching anything.
                                    if (responseCode != 0) {
                                        u_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        h_2 buyResult = new h_2();
                                        buyResult.a = responseCode;
                                        buyResult.b = debugMessage;
                                        billingService.f.a(c.a_2.j(3, 2, buyResult));
                                        billingService.p(buyResult);
                                        return;
                                    }

                                    Activity launchActivity = currentActivity;

                                    // On success, the PendingIntent under BUY_INTENT is handed to
                                    // ProxyBillingActivity, which is started from the stored
                                    // activity.
                                    Intent intent = new Intent(launchActivity, ProxyBillingActivity.class);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                                    launchActivity.startActivity(intent);

                                } catch (TimeoutException | CancellationException e) {
                                    // Timeouts and cancellations map to reason 4 with p_2.m, and
                                    // any other exception maps to reason 5 with p_2.l; both leave
                                    // the block through break failed.
                                    u_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                    flowLogger = billingService.f;
                                    failureReason = 4;
                                    flowResult = p_2.m;
                                    break failed;
                                } catch (Exception e) {
                                    u_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                    flowLogger = billingService.f;
                                    failureReason = 5;
                                    flowResult = p_2.l;
                                    break failed;
                                }

                                return;
                            }

                            // Only break failed reaches this line, which turns failureReason into
                            // the logged event.
                            flowEvent = c.a_2.j(failureReason, 2, flowResult);

                        } else {
                            // e has entries but billingService.q is false, so the flow is refused
                            // with reason 20 and p_2.q.
                            u_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            flowLogger = billingService.f;
                            reason = 20;
                            flowResult = p_2.q;
                            flowEvent = c.a_2.j(reason, 2, flowResult);
                        }

                        // Every refusal inside the supported-type branch is logged and given to p,
                        // and then the method returns.
                        flowLogger.a(flowEvent);
                        billingService.p(flowResult);
                        return;
                    }

                    u_2.e("BillingClient", "Current client doesn't support subscriptions.");
                    logger = billingService.f;
                    errorResult = p_2.n;
                    event = c.a_2.j(9, 2, errorResult);
                }

                // Reached for the g() false case (reason 2, p_2.l) and for the unsupported subs
                // case (reason 9, p_2.n).
                logger.a(event);
                billingService.p(errorResult);

            }

        } else {

            // A non-zero code for the SKU details shows the error message, and nothing is posted
            // to purchases.
            PurchaseCallback purchaseCallback = callback;
            if (purchaseCallback != null) {
                ((MainActivity) purchaseCallback).showErrorMessage();
            }

        }
    }

    /**
     * Only stores the Application; no connection is made until Create runs.
     */
    public TBillingClient(Application application) {
        this.application = application;
    }

    /**
     * Declares no methods; every use casts the value to MainActivity to call firstRunSetup or
     * showErrorMessage.
     */
    public interface PurchaseCallback {
    }

}
