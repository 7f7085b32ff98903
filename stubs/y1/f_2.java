// Stands in for Play services' parcel reader: a flag, then the parcelable if the flag is set
package y1;

import android.os.Parcel;
import android.os.Parcelable;

public final class f_2 {
    public static <T> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
