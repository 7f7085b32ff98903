// Stands in for the Play billing library's acknowledge timeout: tells the listener the store did not answer in time.
package j0;

public class y_2 implements Runnable {

    private final b_2 listener;

    public y_2(e_2 client, b_2 listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.i(p_2.m);
    }
}
