/*
 * Binds Android services through one entry point, bindTracked, which refuses to bind into a
 * package whose ApplicationInfo carries FLAG_STOPPED and otherwise hands off to bindServiceCompat.
 * bindServiceCompat uses the executor-taking bindService overload on API 29 and later when an
 * executor is given, and the classic overload in every other case. unbindSafely is the matching
 * teardown and absorbs the exceptions unbindService can throw for a connection that is not bound.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import wrappers.ContextWrappers;

public class ConnectionTracker {
    public static final Object lock;
    @Nullable
    public static volatile ConnectionTracker instance;
    public final ConcurrentHashMap trackedConnections;

    static {
        lock = new Object();
    }

    public ConnectionTracker() {
        trackedConnections = new ConcurrentHashMap();
    }

    /**
     * The executor overload needs API 29, so a null executor sends the call to the classic
     * overload even on newer versions; the result is bindService's own.
     */
    public static final boolean bindServiceCompat(Context context, Intent intent, ServiceConnection serviceConnection, int flags, @Nullable Executor executor) {
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            return context.bindService(intent, flags, executor, serviceConnection);
        }
        return context.bindService(intent, serviceConnection, flags);
    }

    /**
     * Each of the three caught exceptions ends the call silently, so a caller cannot tell a
     * successful unbind from a failed one.
     */
    public void unbindSafely(Context context, ServiceConnection serviceConnection) {
        try {
            context.unbindService(serviceConnection);
            return;
        }
        catch (NoSuchElementException noSuchElementException) {
        }
        catch (IllegalArgumentException illegalArgumentException) {
        }
        catch (IllegalStateException illegalStateException) {
            return;
        }
    }

    @ResultIgnorabilityUnspecified
    public final boolean bindTracked(Context context, String name, Intent intent, ServiceConnection serviceConnection, @Nullable Executor executor) {
        ComponentName componentName = intent.getComponent();
        // An intent without an explicit component names no package to check, so it is bound
        // without the stopped-package test.
        if (componentName == null) return ConnectionTracker.bindServiceCompat(context, intent, serviceConnection, 4225, executor);
        String packageName = componentName.getPackageName();
        try {
            int flags = ContextWrappers.of(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags;
            if ((flags & ApplicationInfo.FLAG_STOPPED) == 0) return ConnectionTracker.bindServiceCompat(context, intent, serviceConnection, 4225, executor);
            // For a stopped package no bind is attempted and false is returned, the same value a
            // refused bindService gives.
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // A package that cannot be found is not treated as stopped; binding goes ahead and
            // bindService decides the outcome.
            return ConnectionTracker.bindServiceCompat(context, intent, serviceConnection, 4225, executor);
        }
    }
}
