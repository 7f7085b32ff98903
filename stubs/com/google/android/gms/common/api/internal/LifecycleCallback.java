// Stands in for Play services' lifecycle callback registry: one callback host per activity
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

import gmsapiinternal.LifecycleHost;

public class LifecycleCallback {
    /**
     * Hosts here are plain objects, not activity fragments.
     */
    private static final Map<Activity, LifecycleHost> hosts = new WeakHashMap<>();

    /** The activity's host, made on first use. */
    public static synchronized LifecycleHost b(Activity activity) {
        return hosts.computeIfAbsent(activity, key -> new LifecycleHost());
    }
}
