// Stands in for a library's callback holder: its Action interface
package callback;

public final class Callbacks {
    public interface Action {
        Object refreshState();
    }
}
