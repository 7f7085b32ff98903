// Stands in for a library's runner: the tracker that it updates
package runner;

public class Runner {
    public Tracker tracker;

    public interface Tracker {
        void update();
    }
}
