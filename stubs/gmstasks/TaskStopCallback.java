// Stands in for the Play services tasks library's on-stop callback: the listener entries tied to an activity
package gmstasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import gmsapiinternal.LifecycleHost;

public final class TaskStopCallback {
    public final List<WeakReference<TaskListenerEntry<?>>> listeners = new ArrayList<>();

    public TaskStopCallback(LifecycleHost host) {
        host.addCallback("TaskOnStopCallback", this);
    }
}
