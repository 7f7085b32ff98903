// Stands in for Play services' DataHolder: rows of named values, parcelable
package com.google.android.gms.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class DataHolder implements Parcelable {
    public static final Parcelable.Creator<DataHolder> CREATOR = new Parcelable.Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel in) {
            return new DataHolder(in.createTypedArray(Bundle.CREATOR));
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    private final Bundle[] rows;
    /** The row count. */
    public final int i;

    public DataHolder(Bundle[] rows) {
        this.rows = rows;
        this.i = rows.length;
    }

    public String getString(String column, int row) {
        // An unknown column gives null here, while Play services' DataHolder throws for it, and
        // for any read after close.
        return rows[row].getString(column);
    }

    /** Nothing to free: the rows are plain bundles. */
    public void close() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedArray(rows, flags);
    }
}
