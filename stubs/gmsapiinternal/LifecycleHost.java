// Stands in for Play services' lifecycle fragment: the callbacks kept for one activity, by name
package gmsapiinternal;

import java.util.HashMap;
import java.util.Map;

public final class LifecycleHost {
    private final Map<String, Object> callbacks = new HashMap<>();

    public synchronized <T> T findCallback(String name, Class<T> type) {
        return type.cast(callbacks.get(name));
    }

    public synchronized void addCallback(String name, Object callback) {
        callbacks.put(name, callback);
    }
}
