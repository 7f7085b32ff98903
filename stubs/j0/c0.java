// Stands in for the Play billing library's purchases-query timeout: tells the listener the store did not answer in time.
package j0;

public class c0 implements Runnable {

    private final i_2 listener;

    public c0(e_2 client, i_2 listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        listener.k(p_2.m, z1.b_2.f);
    }
}
