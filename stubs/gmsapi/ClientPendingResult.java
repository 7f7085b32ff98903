// Stands in for Play services' pending result bound to an API client
package gmsapi;

import com.google.android.gms.common.api.internal.BasePendingResult;

public class ClientPendingResult<R> extends BasePendingResult<R> {
    public ClientPendingResult(ApiClient client) {
    }
}
