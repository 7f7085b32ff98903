// Stands in for the Play billing library's product-details timeout: tells the listener the store did not answer in time.
package j0;

public class z_2 implements Runnable {

    private final k_2 listener;

    public z_2(e_2 client, k_2 listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.l(p_2.m, null);
    }
}
