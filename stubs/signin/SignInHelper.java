// Stands in for Google sign-in's client: the options, context and API client that sign-in uses
package signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.function.Function;

import gmsapi.ApiClient;

public final class SignInHelper {
    public static final Function<SignInResult, GoogleSignInAccount> accountConverter = result -> result.account;
    public final ApiClient apiClient = new ApiClient();
    public final Context context;
    public final GoogleSignInOptions options;

    public SignInHelper(Activity activity, GoogleSignInOptions options) {
        this.context = activity;
        this.options = options;
    }

    /** 4: the normal sign-in, as with Play services present. */
    public int getSignInMode() {
        return 4;
    }
}
