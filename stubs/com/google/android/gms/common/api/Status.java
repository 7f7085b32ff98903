// Stands in for Play services' Status: a result code and an optional resolution
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Parcelable {
    /** Success. */
    public static final Status g = new Status(0, null);
    /** Canceled. */
    public static final Status i = new Status(16, null);
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), PendingIntent.readPendingIntentOrNullFromParcel(in));
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /** The code; 0 and below are success. */
    public final int c_4;
    /** The resolution, or null. */
    public final PendingIntent e;

    public Status(int code, PendingIntent resolution) {
        this.c_4 = code;
        this.e = resolution;
    }

    /** Whether this is a success. */
    public boolean R() {
        return c_4 <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(c_4);
        PendingIntent.writePendingIntentOrNullToParcel(e, out);
    }
}
