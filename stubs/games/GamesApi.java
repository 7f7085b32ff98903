// Stands in for Play games' API options: the signed-in account that the games clients act for
package games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GamesApi {
    public final GoogleSignInAccount account;

    private GamesApi(GoogleSignInAccount account) {
        this.account = account;
    }

    public static GamesApi optionsFor(GoogleSignInAccount account) {
        return new GamesApi(account);
    }
}
