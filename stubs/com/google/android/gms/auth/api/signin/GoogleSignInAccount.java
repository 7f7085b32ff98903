// Stands in for Google sign-in's account: the signed-in user's name and when its sign-in expires
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount implements Parcelable {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readLong());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };

    public final String displayName;
    /** Expiry, in seconds since the epoch. */
    public final long i;

    /**
     * Holds only a name and an expiry; Google's account also holds id, email, tokens and granted
     * scopes.
     */
    public GoogleSignInAccount(String displayName, long i) {
        this.displayName = displayName;
        this.i = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
        out.writeLong(i);
    }
}
