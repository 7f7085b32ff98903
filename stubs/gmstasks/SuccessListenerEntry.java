// Stands in for the Play services tasks library's complete-listener entry: calls onComplete on its executor
package gmstasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class SuccessListenerEntry<T> implements TaskListenerEntry<T> {
    private final Executor executor;
    private final OnCompleteListener<T> listener;

    public SuccessListenerEntry(Executor executor, OnCompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<T> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
