// Stands in for the Play services tasks library's task: a result or failure, and the listeners told of it
package gmstasks;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class TaskImpl<T> extends Task<T> {
    /** Entries waiting for completion; flushIfComplete tells each once. */
    public final Queue<TaskListenerEntry<T>> listeners = new ConcurrentLinkedQueue<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public void setResult(T result) {
        synchronized (this) {
            // A second completion overwrites the first here, while a Play services task throws
            // when it is completed twice.
            this.result = result;
            complete = true;
        }
        flushIfComplete();
    }

    public void setException(Exception exception) {
        synchronized (this) {
            this.exception = exception;
            complete = true;
        }
        flushIfComplete();
    }

    public void flushIfComplete() {
        if (!isComplete()) {
            return;
        }
        TaskListenerEntry<T> entry;
        while ((entry = listeners.poll()) != null) {
            entry.onComplete(this);
        }
    }

    public <X extends Throwable> T getResultOrThrow(Class<X> type) throws X {
        return getResult(type);
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public boolean isCanceled() {
        // Always false here, since this task can't be cancelled, unlike Play services tasks.
        return false;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    @Override
    public synchronized <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    @Override
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        // The activity is ignored here, while Play services drops the listener once that activity
        // stops.
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        listeners.add(new d2.k_2<>(executor, listener));
        flushIfComplete();
        return this;
    }

    @Override
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        // The activity is ignored here too.
        return addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        listeners.add(new d2.i_2<>(executor, listener));
        flushIfComplete();
        return this;
    }
}
