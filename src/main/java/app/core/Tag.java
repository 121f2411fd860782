/*
 * Parcelable tag with id, name and colour whose identity is its id alone: equals and hashCode
 * ignore name and colour, while compareTo orders tags by the raw name field.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class Tag implements Parcelable, Comparable {

    public static final Parcelable.Creator<Tag> CREATOR = new TagCreator();
    public String name;
    public int colour = -1;
    public long id;

    public Tag(final long id, final String name, final int colour) {
        this.name = name;
        this.colour = colour;
        this.id = id;
    }

    public final String getName() {
        // Trims the name and maps null to "", whereas compareTo uses the untrimmed name.
        return this.name != null ? this.name.trim() : "";
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into an int and adds 141; id 5 gives 5 + 141 = 146.
        return (int) (this.id ^ this.id >>> 32) + 141;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Tag other = (Tag) obj;
        return this.id == other.id;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.colour);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int compareTo(final Object o) {
        final Tag other = (Tag) o;
        return this.name.compareTo(other.name);
    }
}
