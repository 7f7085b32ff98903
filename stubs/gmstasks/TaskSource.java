// Stands in for the Play services tasks library's TaskCompletionSource: the task that a call completes
package gmstasks;

public final class TaskSource<T> {
    public final TaskImpl<T> task = new TaskImpl<>();
}
