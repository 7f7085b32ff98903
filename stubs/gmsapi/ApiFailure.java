// Stands in for Play services' ApiException: a failure that carries its status
package gmsapi;

import com.google.android.gms.common.api.Status;

public class ApiFailure extends Exception {
    public final Status status;

    public ApiFailure(Status status) {
        super("status " + status.c_4);
        this.status = status;
    }
}
