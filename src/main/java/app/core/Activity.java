/*
 * Mutable, parcelable activity record of id, name and tags. ActivityCreator rebuilds it from a
 * parcel, and toString returns the name, so the record shows as its name wherever toString is
 * used.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An activity of a project. Identity equality: ProjectListLoader uses instances as map keys.
 */
public final class Activity implements Parcelable {

    public static final Parcelable.Creator<Activity> CREATOR = new ActivityCreator();

    public long id;
    public String name;
    public List<Tag> tags;

    public Activity(long id, String name, List<Tag> tags) {
        this.id = id;
        this.name = name;
        this.tags = tags;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order must match the read order in ActivityCreator.
        dest.writeLong(id);
        dest.writeString(name);
        // writeTypedList needs Tag to be Parcelable, and a null list is written as a null marker.
        dest.writeTypedList(tags);
    }

    @Override
    public final String toString() {
        return name;
    }
}
