/*
 * Rebuilds an Activity from a Parcel by reading its id, its name and then a typed list of Tag
 * objects, an order the writing side must match; newArray supplies Activity arrays.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ActivityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel input) {
        final long id = input.readLong();
        final String name = input.readString();
        final ArrayList<Tag> tags = new ArrayList<>();
        input.readTypedList(tags, Tag.CREATOR);
        return new Activity(id, name, tags);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new Activity[size];
    }

}
