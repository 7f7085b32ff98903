// Stands in for the Play billing library's ProxyBillingActivity: starts the store's BUY_INTENT and closes once the store answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | NullPointerException e) {
            finish();
        }
    }

    /**
     * The result is dropped here; the library's activity passes the store's response and purchase
     * data back to the client.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store reports a completed purchase itself, as the purchases-updated broadcast.
        finish();
    }
}
