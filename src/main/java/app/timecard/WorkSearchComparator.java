/*
 * Compares works against TrackedPeriod.SearchableWork keys during binary search. A work
 * overlapping the key's time within tolerance compares equal; otherwise the order follows the
 * work's start against that time.
 */
package app.timecard;

import java.util.Comparator;

import app.core.Work;

final class WorkSearchComparator implements Comparator {

	public long tolerance;

	public final int compare(Object lhs, Object rhs) {
		Work key = (Work) lhs;
		Work target = (Work) rhs;

		if (key instanceof TrackedPeriod.SearchableWork) {
			return target.overlaps(((TrackedPeriod.SearchableWork) key).time, tolerance) ? 0
					: ((TrackedPeriod.SearchableWork) key).time < target.start ? -1 : 1;
		} else if (target instanceof TrackedPeriod.SearchableWork) {
			return key.overlaps(((TrackedPeriod.SearchableWork) target).time, tolerance) ? 0
					: key.start < ((TrackedPeriod.SearchableWork) target).time ? -1 : 1;
		} else {
			return (int) Math.signum(key.start - target.start);
		}
	}

}
