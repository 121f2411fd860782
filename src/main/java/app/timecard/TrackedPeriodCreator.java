/*
 * Rebuilds a TrackedPeriod from a Parcel by reading the anchor time, then the typed list of works,
 * then the active work as a nullable value. The reads must follow the same order the period was
 * written in. reset receives the anchor and works together before the active work is set.
 */
package app.timecard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.core.Work;

final class TrackedPeriodCreator implements Parcelable.Creator<TrackedPeriod> {
    @Override
    public final TrackedPeriod createFromParcel(Parcel in) {
        final TrackedPeriod period = new TrackedPeriod();
        final List<Work> works = new ArrayList<Work>();
        final long anchor = in.readLong();
        in.readTypedList(works, Work.CREATOR);
        period.reset(anchor, works);
        // readValue allows a null active work, which a typed list entry would not.
        period.setActiveWork((Work) in.readValue(Work.class.getClassLoader()));
        return period;
    }

    @Override
    public final TrackedPeriod[] newArray(int size) {
        return new TrackedPeriod[size];
    }
}
