// Stands in for Play games' account client: built once sign-in has given an account, which it saves for silent sign-in
package gamesinternal;

import android.app.Activity;

import authsignin.SignInStore;
import games.AccountApi;
import games.GamesApi;
import gmsapi.ApiHandle;

public class AccountApiImpl extends ApiHandle implements AccountApi {
    public AccountApiImpl(Activity activity, GamesApi options) {
        super(activity, options);
        SignInStore store = SignInStore.getInstance(activity);
        synchronized (store) {
            store.savedAccount = options.account;
        }
    }
}
