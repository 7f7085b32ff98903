// Stands in for Google sign-in's silent sign-in: answers with the saved account, or status 4 (sign-in required)
package authsignin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.a_2;

import gmsapi.ApiClient;
import signin.SignInResult;

public final class SilentSignInCall extends a_2<SignInResult> {
    private final Context context;

    /**
     * The client and options are ignored in this stub, so any saved account answers, whatever
     * scopes were asked for.
     */
    public SilentSignInCall(ApiClient client, Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    @Override
    public void run() {
        SignInStore store = SignInStore.getInstance(context);
        GoogleSignInAccount account;
        synchronized (store) {
            account = store.savedAccount;
        }
        g(account != null ? new SignInResult(account, Status.g) : new SignInResult(null, new Status(4, null)));
    }
}
