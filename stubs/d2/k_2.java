// Stands in for the Play services tasks library's success-listener entry: calls onSuccess on its executor
package d2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import gmstasks.TaskListenerEntry;

public final class k_2<T> implements TaskListenerEntry<T> {
    private final Executor executor;
    private final OnSuccessListener<? super T> listener;

    public k_2(Executor executor, OnSuccessListener<? super T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<T> task) {
        if (task.isSuccessful()) {
            executor.execute(() -> listener.onSuccess(task.getResult()));
        }
    }
}
