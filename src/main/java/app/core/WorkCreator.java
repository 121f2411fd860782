/*
 * Rebuilds a Work from a Parcel. A Parcel has no field names, so these reads must use the same
 * order and types as when the Work was written.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class WorkCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel p) {
		Work w = new Work();
		
		w.id = p.readLong();
		w.projectId = p.readLong();
		w.projectName = p.readString();
		w.activityId = p.readLong();
		w.activityName = p.readString();
		w.details = p.readString();
		w.start = p.readLong(); 
		w.stop = p.readLong();
		
		// readTypedList fills an existing list, so an empty list is assigned before each read.
		w.tags = new ArrayList<Tag>();
		p.readTypedList(w.tags, Tag.CREATOR);

		w.expenses = new ArrayList<Expense>();
		p.readTypedList(w.expenses, Expense.CREATOR);
		
		return w;
	}

	@Override
	public final Object[] newArray(int size) {
		return new Work[size];
	}

}
