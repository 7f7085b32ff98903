// Stands in for Play services' pending result utilities: the default status-to-exception converter
package gmscommon;

import com.google.android.gms.common.api.Status;

import java.util.function.Function;

import gmsapi.ApiFailure;

public final class PendingResults {
    public static final Function<Status, Exception> defaultConverter = ApiFailure::new;
}
