// Stands in for the Play billing library's buy-intent call with extra params: asks the store for the BUY_INTENT.
package j0;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class a0_2 implements Callable<Bundle> {

    private final e_2 client;
    private final int apiVersion;
    private final String productId;
    private final String type;
    private final Bundle extras;

    public a0_2(e_2 client, int apiVersion, String productId, String type, g_2 params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.type = type;
        this.extras = extras;
    }

    @Override
    public Bundle call() {
        return client.g.getBuyIntent(apiVersion, client.e.getPackageName(), productId, type, extras);
    }
}
