// Stands in for Play services' pending result wrapper: lets a listener wait for the result
package gmsapiinternal;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.function.Consumer;

public final class PendingResultHolder<R> {
    private final BasePendingResult<R> pending;

    public PendingResultHolder(BasePendingResult<R> pending) {
        this.pending = pending;
    }

    /** Hands the result to the listener once it is set. */
    public void c(Consumer<R> listener) {
        pending.whenReady(listener);
    }
}
