// Stands in for the Play billing library's plain buy-intent call: asks the store for the BUY_INTENT.
package j0;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class b0_2 implements Callable<Bundle> {

    private final e_2 client;
    private final String productId;
    private final String type;

    public b0_2(e_2 client, String productId, String type) {
        this.client = client;
        this.productId = productId;
        this.type = type;
    }

    @Override
    public Bundle call() {
        return client.g.getBuyIntent(3, client.e.getPackageName(), productId, type, null);
    }
}
