// Stands in for Play services' API method: a pending result that the API client runs
package com.google.android.gms.common.api.internal;

public abstract class a_2<R> extends BasePendingResult<R> {
    /** Does the call and sets its result. */
    public abstract void run();
}
