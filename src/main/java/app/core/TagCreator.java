/*
 * Rebuilds a Tag from a parcel, reading a long, a string and an int in that order; newArray makes
 * Tag arrays.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class TagCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new Tag(source.readLong(), source.readString(), source.readInt());
    }

    public final Object[] newArray(int size) {
        return new Tag[size];
    }
}
