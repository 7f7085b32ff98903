// Stands in for Play services' API client: always connected, so an enqueued call runs at once
package gmsapi;

import com.google.android.gms.common.api.internal.a_2;

public final class ApiClient {
    public <T extends a_2<?>> T enqueue(T call) {
        call.run();
        return call;
    }
}
