// Stands in for Play services' RemoteCall: the work that an API call does against a connected client
package d1;

public interface l_2 {
    /** Runs against the client (a q1.c_2) and completes the task source (a gmstasks.TaskSource). */
    void a(Object client, Object taskSource);
}
