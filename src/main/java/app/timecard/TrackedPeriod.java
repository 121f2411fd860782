/*
 * Keeps the works of one day-anchored period ordered by start and answers lookups: the work
 * covering an instant, the neighbours of a work, and the works in a range. insertWork and
 * removeWork edit the list without notifying anyone. addWork, deleteWork, resort, reset and
 * setActiveWork may also notify Refreshable listeners with a mask of FOCUS, RECAL and RESET bits.
 * Each listener is registered with RECAL, so only masks that contain RECAL refresh it.
 */
package app.timecard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

import app.ui.DebugLog;
import app.ui.TimeUtils;
import app.core.Work;

/**
 * Holds the works of one period, kept sorted by start, and notifies
 * registered listeners about changes.
 */
public class TrackedPeriod implements Parcelable {
	ArrayList<Work> works;

	public int describeContents() {
		return 0;
	}

	private DebugLog log = DebugLog.forObject(this);

	List<Work> sortedCache;

	public long anchorTime;

	private List<Refreshable> listeners = new ArrayList<Refreshable>();
	private IdentityHashMap<Refreshable, Integer> listenerFlags = new IdentityHashMap<Refreshable, Integer>();

	public Work activeWork;

	public long activeStart;

	public long activeEnd;

	/**
	 * Notifies RECAL only if force is true or sorting changed the order, which is judged against a
	 * copy of the old list.
	 */
	public final void resort(boolean force) {
		sortedCache = null;
		ArrayList<Work> oldOrdering = new ArrayList<Work>(this.works);
		Collections.sort(this.works);
		if (force || !oldOrdering.equals(this.works)) {
			notifyListeners(RECAL);
		}
	}

	public final void reset(long start, List<Work> works) {
		// A start of zero or less is ignored entirely, and no listener is notified.
		if (start > 0) {
			anchorTime = TimeUtils.startOfDay(start);
			if (works == null) {
				sortedCache = null;
				this.works = new ArrayList<Work>();
			} else {
				this.works = new ArrayList<Work>(works);
				sortedCache = null;
			}
			// Re-inserts the active work in order; insertSorted first drops an equal entry, so the
			// work is not duplicated.
			if (activeWork != null) {
				sortedCache = null;
				insertWork(activeWork);
			}
			Collections.sort(this.works);
			if (sortedCache != null) {
				Collections.sort(this.sortedCache);
			}
			notifyListeners(RESET | RECAL | FOCUS);
		}
	}

	public final void setActiveWork(Work activeWork) {
		if (activeWork != null) {
			this.activeStart = activeWork.start;
			this.activeEnd = activeWork.stop;
		}
		int invalidate = FOCUS;
		// Counts as a change only when the reference differs and the two works are not equal; the
		// same or an equal work takes the else branch.
		if (this.activeWork != activeWork
				&& (this.activeWork == null || !this.activeWork.equals(activeWork))) {

			if (works == null) {
				works = new ArrayList<Work>();
			}
			// A started active work (start not -1) that is missing from the list is added.
			// Clearing the active work removes the old one only when its id is -1.
			if (activeWork != null && works.indexOf(activeWork) == -1
					&& activeWork.start != -1) {
				addWork(activeWork);
				invalidate |= RECAL;
			} else if (activeWork == null && this.activeWork != null) {
				if (this.activeWork.id == -1) {
					removeWork(this.activeWork);
				}
				invalidate |= RECAL;
			}
			this.activeWork = activeWork;
			notifyListeners(invalidate);
		} else {
			// For the same or an equal work, removes and re-inserts it so that a changed start
			// moves it into position.
			if (activeWork != null && activeWork.start != -1 && works != null) {
				works.remove(activeWork);
				addWork(activeWork);
				invalidate |= RECAL;
			}
			this.activeWork = activeWork;
			notifyListeners(invalidate);
		}
	}

	private void notifyListeners(int invalidate) {
		// Iterates a copy, so a listener may add or remove listeners during refresh. One removed
		// meanwhile has no flags left and is skipped.
		for (Refreshable listener : new ArrayList<Refreshable>(listeners)) {
			// A listener registered with RECAL ignores a FOCUS-only call, for example
			// setActiveWork(null) when no work was active.
			if (listenerFlags.containsKey(listener) && (listenerFlags.get(listener) & invalidate) != 0) {
				listener.refresh();
			}
		}
	}

	public synchronized final void addListener(Refreshable listener) {
		if (listenerFlags.containsKey(listener)) {
			throw new IllegalArgumentException(
					"Listener can be added only once.");
		}
		listeners.add(listener);
		listenerFlags.put(listener, RECAL);
	}

	public synchronized final void removeListener(Refreshable listener) {
		listeners.remove(listener);
		listenerFlags.remove(listener);
	}

	public static void warmUp() {
	}

	public static final Parcelable.Creator<TrackedPeriod> CREATOR = new TrackedPeriodCreator();

	/**
	 * Drops any equal entry, then inserts before the first work whose start is at least the new
	 * start. For example, starts 100, 200 and 300 plus a new 200 give index 1. A start of -1 goes
	 * last, and null is ignored.
	 */
	static void insertSorted(List<Work> works, Work work) {
		if (work != null) {
			int index = works.indexOf(work);
			if (index >= 0) {
				works.remove(index);
			}
			index = 0;
			for (Work w : works) {
				if (work.start != -1 && work.start <= w.start) {
					break;
				}
				index++;
			}

			if (index < works.size()) {
				works.add(index, work);
			} else {
				works.add(work);
			}

		}
	}

	public final void insertWork(Work work) {
		if (works == null) {
			works = new ArrayList<Work>();
		}
		insertSorted(works, work);
		sortedCache = null;
	}

	public final void removeWork(Work work) {
		if (works == null) {
			works = new ArrayList<Work>();
		}
		works.remove(work);
		if (activeWork == work) {
			activeWork = null;
		}

		sortedCache = null;
	}

	public final void addWork(Work task) {
		if (works == null) {
			works = new ArrayList<Work>();
		}
		insertSorted(works, task);
		sortedCache = null;
		notifyListeners(RECAL);
	}

	/**
	 * Notifies RECAL if the work was in the list and FOCUS if it was active; notifies nothing if
	 * neither holds.
	 */
	public final void deleteWork(Work task) {
		if (works != null) {
			boolean change = false;
			int invalidate = 0;
			if (works.remove(task)) {
				invalidate |= RECAL;
				sortedCache = null;
				change = true;
			}
			if (activeWork == task) {
				invalidate |= FOCUS;
				activeWork = null;
				change = true;
			}
			if (change) {
				notifyListeners(invalidate);
			}
		}
	}

	/**
	 * Search key for the binary search in {@link #findWorkAt(long)}.
	 */
	static class SearchableWork extends Work {
		long time;

		private SearchableWork() {
			super(0L, 0L, null, 0L, null, 0L, 0L, null);
		}
	}

	/**
	 * Index of the last binary-search hit, tried first on the next call; the size check covers a
	 * list that has shrunk since.
	 */
	private int searchHint;
	private SearchableWork searchKey = new SearchableWork();
	private WorkSearchComparator searchComparator = new WorkSearchComparator();

	/**
	 * The binary search needs works sorted by start without overlaps. With 9:00-10:00 and
	 * 10:30-11:00, time 10:45 hits index 1. Returns null when no work covers the time or the hit
	 * fails isWorkExpired.
	 */
	public final Work findWorkAt(long time) {
		if (works == null || works.isEmpty()) {
			return null;
		}
		searchKey.time = time;
		if (searchHint >= 0) {
			if (works.size() > searchHint) {
				Work hint = works.get(searchHint);
				if (hint.overlaps(time, 0L) && isWorkExpired(hint, time)) {
					return hint;
				}
			}
		}
		searchComparator.tolerance = 0;
		int index = Collections.binarySearch(works, searchKey, searchComparator);
		if (index < 0) {
			return null;
		} else {
			searchHint = index;
			Work hit = works.get(index);
			return isWorkExpired(hit, time) ? hit : null;
		}
	}

	/**
	 * True when the work is running or the given time lies more than 30
	 * seconds before now.
	 */
	private static boolean isWorkExpired(Work work, long time) {
		return TimeUtils.currentTime() - time > 30 * 1000 || work.isRunning();
	}

	public final Work previousWork(Work work) {
		Work prev = null;
		if (works != null) {
			int index = works.indexOf(work);
			if (index > 0) {
				prev = works.get(index - 1);
			}
		}
		return prev;
	}

	public final Work nextWork(Work work, Work insertion) {
		Work next = null;
		if (works == null) {
			return null;
		}

		// A work not in the list gives index -1, so the first work is returned. With list A, B, C,
		// work A and insertion B, the result is C.
		int index = works.indexOf(work);
		if (index >= works.size() - 1) {
			return null;
		}
		next = works.get(index + 1);
		if (next.equals(insertion)) {
			if (index + 2 < works.size()) {
				next = works.get(index + 2);
			} else {
				next = null;
			}
		}
		return next;
	}

	/**
	 * Returns the first work in order that starts at or after start and is not forWork. If
	 * forWork's id is not -1, the work must also have a different id.
	 */
	public final Work findWorkAfter(long start, Work forWork) {
		if (works != null) {
			for (Work work : works) {
				if (work.equals(forWork)) {
					continue;
				}
				if (work.start >= start) {
					if (forWork == null || forWork.id == -1
							|| (forWork.id != -1 && forWork.id != work.id)) {

						return work;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Begins with the work covering start, or else the first work starting at or after it, then
	 * adds following works that start before end. Works 9-10, 10:30-11 and 12-13 with range
	 * 9:30-11:30 give the first two. Empty and single-work results are immutable lists.
	 */
	public final List<Work> getWorksBetween(long start, long end) {
		List<Work> candidates;
		Work first, next;
		int index;
		first = findWorkAt(start);
		if (first == null) {
			first = findWorkAfter(start, null);
			if (first == null || first.start >= end) {
				return Collections.emptyList();
			}
		}
		candidates = new ArrayList<Work>();

		index = works.indexOf(first);
		if (index != -1) {
			candidates.add(first);
			for (int i = index; i < works.size(); i++) {
				next = works.get(i);
				if (next.equals(first)) {
					continue;
				}
				if (next.start < end) {
					candidates.add(next);
				} else {
					break;
				}

			}
		} else {
			candidates = Collections.singletonList(first);
		}
		return candidates;
	}

	static final int FOCUS = 0x20;
	static final int RECAL = 0x8;
	static final int RESET = 0x10;

	List<Work> noWorks = Collections.emptyList();

	public TrackedPeriod() {
	}

	/**
	 * Writes, in this order, anchorTime, works (empty when null) and activeWork; reading must
	 * follow the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(anchorTime);
		dest.writeTypedList(works == null ? Collections.<Work> emptyList() : works);
		dest.writeValue(activeWork);
	}

}
