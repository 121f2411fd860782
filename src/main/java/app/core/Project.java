/*
 * Parcelable project holding its activities, tags, colour, priority and archived flag. The
 * constructor turns null lists into empty ones, copies activities into its own ArrayList and sorts
 * it with an ActivityNameComparator bound to this project; addActivity keeps that order by sorting
 * again after each add.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Project implements Parcelable {

    public static final Creator<Project> CREATOR = new ProjectCreator();

    public int colour = -1;

    public long id;

    public String name;

    public List<Activity> activities;

    public List<Tag> tags;

    public int priority;

    public boolean archived;

    private final Comparator<Activity> activityOrder;

    public Project(final long id, final String name, final int colour, final boolean archived, final int priority,
                   List<Activity> activities, List<Tag> tags) {
        this.name = name;
        this.id = id;
        if (activities == null) {
            activities = Collections.emptyList();
        }
        if (tags == null) {
            tags = Collections.emptyList();
        }
        this.activities = new ArrayList<>();
        if (activities != null) {
            this.activities.addAll(activities);
        }
        // Unlike activities, tags is kept as passed, so it may be the immutable empty list or the
        // caller's own list.
        this.tags = tags;
        this.colour = colour;
        this.archived = archived;
        this.priority = priority;
        this.activityOrder = new ActivityNameComparator(this);
        Collections.sort(this.activities, this.activityOrder);
    }

    /**
     * Linear scan returning the first match in sorted order, or null when no activity has that id.
     */
    public final Activity findActivity(final long activityId) {
        for (final Activity activity : this.activities) {
            if (activity.id == activityId) {
                return activity;
            }
        }
        return null;
    }

    final void addActivity(final Activity activity) {
        this.activities.add(activity);
        Collections.sort(this.activities, this.activityOrder);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // This order is the wire format: a reader must take id, name, priority, colour, archived
        // as 1 or 0, and then the two typed lists.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.priority);
        dest.writeInt(this.colour);
        dest.writeInt(this.archived ? 1 : 0);
        dest.writeTypedList(this.activities);
        dest.writeTypedList(this.tags);
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
