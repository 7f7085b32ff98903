// Stands in for Google sign-in's storage: the last sign-in's options and account, kept for the running application
package authsignin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInStore {
    private static SignInStore instance;
    private final Context application;
    /**
     * These are held in memory only; Google's sign-in storage keeps them in shared preferences
     * across restarts.
     */
    public GoogleSignInOptions savedOptions;
    public GoogleSignInAccount savedAccount;

    private SignInStore(Context application) {
        this.application = application;
    }

    /** One store per application. */
    public static synchronized SignInStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new SignInStore(application);
        }
        return instance;
    }
}
