// Stands in for Play services' pending result: a result set once, handed to whoever waits for it
package com.google.android.gms.common.api.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class BasePendingResult<R> {
    private final List<Consumer<R>> waiting = new ArrayList<>();
    private R result;

    /** Sets the result and hands it to the waiting listeners. */
    public void g(R result) {
        List<Consumer<R>> ready;
        synchronized (this) {
            // A second call replaces the result here, while Play services' pending result throws
            // when its result is set twice.
            this.result = result;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Consumer<R> listener : ready) {
            listener.accept(result);
        }
    }

    /** Hands the result to the listener now if it is set, else once it is. */
    public void whenReady(Consumer<R> listener) {
        R ready;
        synchronized (this) {
            ready = result;
            if (ready == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.accept(ready);
    }
}
