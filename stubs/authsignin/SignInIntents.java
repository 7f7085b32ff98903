// Stands in for Google sign-in's intent maker: the Intent that starts an interactive sign-in
package authsignin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.logging.Logger;

public final class SignInIntents {
    public static final Logger logger = new Logger("SignInIntents", new String[0]);

    /** The sign-in Intent; the options it asks for are saved for later silent sign-ins. */
    public static Intent create(Context context, GoogleSignInOptions options) {
        SignInStore store = SignInStore.getInstance(context);
        synchronized (store) {
            store.savedOptions = options;
        }
        return new Intent("authsignin.SIGN_IN");
    }
}
