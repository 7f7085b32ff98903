// Stands in for Google sign-in's options: the scopes, account and flags that a sign-in asks for
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import authsignin.SignInExtension;

public class GoogleSignInOptions {
    public static final Scope o = new Scope();
    public static final Scope p = new Scope();
    public static final Scope q = new Scope();
    /** The defaults: no scopes, no account, nothing requested. */
    public static final GoogleSignInOptions m = new GoogleSignInOptions(3, new ArrayList<>(), null,
            false, false, false, null, null, new HashMap<>(), null);

    public final ArrayList<Scope> c_4;
    public final Account d;
    /** id token, server auth code and forced refresh token requested. */
    public final boolean e, f, g;
    /** server client id, hosted domain and log session id. */
    public final String h, i, k;
    public final ArrayList<SignInExtension> j;

    /** The version (first argument) is not kept. */
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean e, boolean f, boolean g,
            String h, String i, Map<Integer, SignInExtension> extensions, String k) {
        this.c_4 = scopes;
        this.d = account;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = new ArrayList<>(extensions.values());
        this.k = k;
    }

    /** The extensions keyed by their place in the list. */
    public static Map<Integer, SignInExtension> T(ArrayList<SignInExtension> extensions) {
        Map<Integer, SignInExtension> map = new HashMap<>();
        for (int n = 0; n < extensions.size(); n++) {
            map.put(n, extensions.get(n));
        }
        return map;
    }

    /** The scopes. */
    public Collection<Scope> R() {
        return c_4;
    }
}
