// Stands in for Play services' binder proxy: a request parcel goes out and the service's reply parcel comes back
package y1;

import android.os.Parcel;

public abstract class a_2 {
    /** A new request parcel. */
    public Parcel c() {
        return Parcel.obtain();
    }

    /** Sends the request under the code; the reply is read from its start. */
    public Parcel k(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            answer(code, data, reply);
        } finally {
            data.recycle();
        }
        reply.setDataPosition(0);
        return reply;
    }

    protected abstract void answer(int code, Parcel data, Parcel reply);
}
