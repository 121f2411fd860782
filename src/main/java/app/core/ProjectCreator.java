/*
 * Rebuilds a Project from a Parcel by reading its id, name, priority, colour, archived flag,
 * activities and tags in the order they were written.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

final class ProjectCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel p) {
		long id = p.readLong();
		String name = p.readString();
		// Priority is read before colour, but the constructor takes colour first.
		int priority = p.readInt();
		int colour = p.readInt();
		// The flag is stored as an int, and only 1 means archived.
		boolean archived = p.readInt() == 1;
		List<Activity> activities = new ArrayList<Activity>();
		// readTypedList fills the list passed in, so each list is created empty first and filled
		// using its element type's CREATOR.
		p.readTypedList(activities, Activity.CREATOR);

		List<Tag> tags = new ArrayList<Tag>();
		p.readTypedList(tags, Tag.CREATOR);
		return new Project(id, name, colour, archived, priority, activities, tags);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Project[size];
	}
}
