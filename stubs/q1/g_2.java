// Stands in for the Play games service: answers the current-player request (5013) with the signed-in account as a one-row DataHolder
package q1;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.data.DataHolder;

public final class g_2 extends y1.a_2 {
    private final GoogleSignInAccount account;

    public g_2(GoogleSignInAccount account) {
        this.account = account;
    }

    @Override
    protected void answer(int code, Parcel data, Parcel reply) {
        if (code == 5013) {
            Bundle row = new Bundle();
            row.putString(p1.k_2.DISPLAY_NAME, account.displayName);
            reply.writeInt(1);
            new DataHolder(new Bundle[] {row}).writeToParcel(reply, 0);
        }
    }
}
