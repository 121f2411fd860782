/*
 * Parcelable record of one stored backup: display name, store path and creation timestamp.
 * Equality and hash use the path alone, which is how removeBackup finds an entry.
 */
package lc.st.backup;

import android.os.Parcel;
import android.os.Parcelable;

public class Phile implements Parcelable, Comparable {

	private String name;
	String path;
	long timestamp;

	@Override
	public int compareTo(Object another) {
		// Orders newer timestamps first. With this at 200 and another at 100, diff is -100, giving
		// -1, so 200 sorts ahead.
		long diff = ((Phile) another).timestamp - timestamp;
		if (diff < 0) {
			return -1;
		} else {
			return (diff == 0) ? 0 : 1;
		}
	}

	public Phile(String name, String path, long timestamp) {
		this.name = name;
		this.path = path;
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Phile other = (Phile) o;
		return path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Phile> CREATOR
			= new PhileCreator();

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Reading from a Parcel must follow this same order: name, path, timestamp.
		out.writeString(name);
		out.writeString(path);
		out.writeLong(timestamp);
	}
}
