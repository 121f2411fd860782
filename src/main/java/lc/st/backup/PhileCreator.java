/*
 * Parcelable.Creator that rebuilds a Phile from two strings and a long, read in the order they
 * were written. newArray gives a typed Phile array.
 */
package lc.st.backup;

import android.os.Parcel;
import android.os.Parcelable;

final class PhileCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Phile(source.readString(), source.readString(), source.readLong());
    }

    @Override
    public final Object[] newArray(int size) {
        return new Phile[size];
    }
}
