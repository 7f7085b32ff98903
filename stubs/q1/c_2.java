// Stands in for the Play games client: connected from the start, its service answering for the signed-in account
package q1;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.PlayerEntity;

public final class c_2 {
    /** The current player, once loaded. */
    public PlayerEntity C;
    private final g_2 service;

    public c_2(GoogleSignInAccount account) {
        this.service = new g_2(account);
    }

    /** Connected. */
    public boolean c() {
        return true;
    }

    /** The games service. */
    public g_2 v() {
        return service;
    }
}
