// Stands in for Play services' ResolvableApiException: a failure whose status carries a resolution
package c1;

import com.google.android.gms.common.api.Status;

import gmsapi.ApiFailure;

/**
 * Lacks ResolvableApiException's getResolution and startResolutionForResult.
 */
public class i_2 extends ApiFailure {
    public i_2(Status status) {
        super(status);
    }
}
