// Stands in for the Play services tasks library's listener entry: told once its task is complete
package gmstasks;

import com.google.android.gms.tasks.Task;

public interface TaskListenerEntry<T> {
    void onComplete(Task<T> task);
}
