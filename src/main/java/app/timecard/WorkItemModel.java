/*
 * Wraps one Work for a list row, together with a deleted flag, links to the neighbouring models
 * and a timestamp. Ordering, equality and hashing all come from the work.
 */
package app.timecard;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.Work;

public class WorkItemModel implements Parcelable, Comparable {

	Work work;
	boolean deleted;
	WorkItemModel previousModel;
	WorkItemModel nextModel;
	long timestamp;

	public int compareTo(Object another) {
		WorkItemModel other = (WorkItemModel) another;
		// Orders by work start and treats a null work as start -1, so it sorts before works with a
		// non-negative start.
		long lhs = this.work == null ? -1 : this.work.start;
		long rhs = other.work == null ? -1 : other.work.start;
		return (lhs < rhs) ? -1 : ((lhs == rhs) ? 0 : 1);
	}

	public WorkItemModel(Work work, long timestamp) {
		this.work = work;
		this.timestamp = timestamp;
	}

	WorkItemModel(Work work) {
		this.work = work;
	}

	public final long getWorkId() {
		return work != null ? work.id : -1;
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;

		WorkItemModel model = (WorkItemModel) other;

		// equals and hashCode both dereference work, so both need a non-null work.
		return this.work.equals(model.work);
	}

	public int hashCode() {
		return this.work.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Writes work, deleted as 1 or 0, and timestamp; the neighbour links are not written.
		dest.writeParcelable(work, flags);
		dest.writeInt(deleted ? 1 : 0);
		dest.writeLong(timestamp);
	}

	public static final Parcelable.Creator<WorkItemModel> CREATOR = new WorkItemModelCreator();

}
