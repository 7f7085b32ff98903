// Stands in for the Play services tasks library's failure-listener entry: calls onFailure on its executor
package d2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import gmstasks.TaskListenerEntry;

public final class i_2<T> implements TaskListenerEntry<T> {
    private final Executor executor;
    private final OnFailureListener listener;

    public i_2(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<T> task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            executor.execute(() -> listener.onFailure(task.getException()));
        }
    }
}
