// Stands in for androidx.activity.ComponentActivity: an Activity that is a LifecycleOwner and dispatches its lifecycle events to observers.
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only LifecycleOwner is implemented here. The library's ComponentActivity extends androidx.core's
 * ComponentActivity and also owns a ViewModelStore, a saved-state registry and a back-press
 * dispatcher, none of which exist here.
 */
public class ComponentActivity extends Activity implements LifecycleOwner {

    private final Registry lifecycle = new Registry();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events go out after onCreate, onStart and onResume return, and before onPause, onStop and onDestroy run.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostCreated(Activity a, Bundle b) { lifecycle.handle(Lifecycle.Event.ON_CREATE); }
            @Override public void onActivityPostStarted(Activity a) { lifecycle.handle(Lifecycle.Event.ON_START); }
            @Override public void onActivityPostResumed(Activity a) { lifecycle.handle(Lifecycle.Event.ON_RESUME); }
            @Override public void onActivityPrePaused(Activity a) { lifecycle.handle(Lifecycle.Event.ON_PAUSE); }
            @Override public void onActivityPreStopped(Activity a) { lifecycle.handle(Lifecycle.Event.ON_STOP); }
            @Override public void onActivityPreDestroyed(Activity a) { lifecycle.handle(Lifecycle.Event.ON_DESTROY); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Keeps the current state and walks each observer, one event at a time, up or down to it. */
    private final class Registry extends Lifecycle {
        private State state = State.INITIALIZED;
        private final Map<LifecycleObserver, Entry> observers = new LinkedHashMap<>();

        /**
         * No thread is checked here, while the library's LifecycleRegistry rejects observer and
         * state changes made off the main thread.
         */
        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) return;
            Entry entry = new Entry(Lifecycling.lifecycleEventObserver(observer),
                    state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
            observers.put(observer, entry);
            entry.moveTo(state);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void handle(Event event) {
            state = event.getTargetState();
            for (Entry entry : new ArrayList<>(observers.values())) {
                if (observers.containsValue(entry)) entry.moveTo(state);
            }
        }
    }

    private final class Entry {
        private final LifecycleEventObserver observer;
        private Lifecycle.State state;

        Entry(LifecycleEventObserver observer, Lifecycle.State state) {
            this.observer = observer;
            this.state = state;
        }

        void moveTo(Lifecycle.State target) {
            while (state.compareTo(target) != 0) {
                Lifecycle.Event event = state.compareTo(target) < 0
                        ? Lifecycle.Event.upFrom(state) : Lifecycle.Event.downFrom(state);
                if (event == null) return;
                state = event.getTargetState();
                observer.onStateChanged(ComponentActivity.this, event);
            }
        }
    }
}
