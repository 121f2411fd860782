/*
 * Keeps the works of a period in a list ordered by start, plus one current work, and calls
 * registered listeners when these change. Each listener is called only for the change bits in its
 * mask, and addListener always registers the mask 8 (list changed). getWorksInPeriod filters the
 * list for the period length through WorkUtils and caches the result, and methods that change the
 * list clear that cache. Lookups by time use a binary search that first retries the last hit, and
 * the gap and range queries build on that lookup. The period length, list and current work are
 * written to a Parcel.
 */
package lc.st.timeline;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

import lc.st.Clock;
import lc.st.WorkObserver;
import lc.st.core.Work;
import lc.st.core.WorkUtils;

public class TrackedPeriod implements Parcelable {
    private long periodLength;
    private ArrayList<Work> works;
    private Work currentWork;

    /**
     * Index of the last binary-search hit, tried first by findWorkAt.
     */
    private int searchIndex;
    /**
     * Copied from the work given to setCurrentWork and written back by applyTrackedTimes.
     */
    private long startTime, endTime;

    private WorkObserver observer;
    private List<WorkChangeListener> listeners;
    private IdentityHashMap<WorkChangeListener, Integer> listenerFlags;

    /**
     * Result of getWorksInPeriod; null means it must be recomputed.
     */
    private List<Work> cachedWorks;

    /**
     * One key and comparator, reused by every findWorkAt call, which sets their search time and
     * tolerance.
     */
    private SearchableWork searchKey;
    private WorkSearchComparator searchComparator;

    /**
     * isEmptyList tests identity with this instance, not whether a list is empty.
     */
    private List<Work> emptyWorks;

    {
        emptyWorks = Collections.emptyList();
        observer = WorkObserver.create(this);
        listeners = new ArrayList<WorkChangeListener>();
        listenerFlags = new IdentityHashMap<WorkChangeListener, Integer>();

        searchKey = new SearchableWork((byte) 0);
        searchComparator = new WorkSearchComparator((byte) 0);
    }

    public TrackedPeriod() {}

    public final void sortWorks() {
        cachedWorks = null;
        // The copy holds the old order, and listeners are told only if sorting changed it.
        final ArrayList<Work> unsorted = new ArrayList<Work>(works);
        Collections.sort(works);
        // 8: the list of works changed
        if(!unsorted.equals(works))
            notifyListeners(8);
    }

    public final boolean isEmptyList(List<Work> list) {
        return list == emptyWorks;
    }

    public final void setWorks(long periodLength, List<Work> workList) {
        // A length of zero or less is ignored, leaving every field as it was and notifying no one.
        if(periodLength > 0) {
            this.periodLength = Clock.normalize(periodLength);
            if(workList == null) {
                cachedWorks = null;
                works = new ArrayList<Work>();
            } else {
                works = new ArrayList<Work>(workList);
                cachedWorks = null;
            }
            // Puts the current work back into the new list even if workList lacks it; insertSorted
            // drops an equal entry first, so it is not duplicated.
            if(currentWork!=null) {
                cachedWorks = null;
                insertWork(currentWork);
            }

            Collections.sort(works);
            if(cachedWorks!=null) Collections.sort(cachedWorks);
            // list, period and current work changed
            notifyListeners(32
                | 8
                | 16);
        }
    }

    public final void applyTrackedTimes() {
        if(currentWork !=null) {
            currentWork.setStart(startTime);
            currentWork.setEnd(endTime);
        }
    }

    public final void setCurrentWork(Work w) {
        if(w!=null) {
            startTime = w.getStart();
            endTime = w.getEnd();
        }
        // Taken when w differs from the current work by both identity and equals, or when there is
        // no current work yet.
        if((currentWork !=w)
            &&((currentWork ==null)||(!currentWork.equals(w)))) {
            if(works ==null) works = new ArrayList<Work>();
            // 32: current work changed, 8: list changed
            int flags = 32;
            // A new work with a start other than -1 that is not yet listed is inserted; updateWork
            // notifies list listeners itself, so they are called again below.
            if(w!=null&& works.indexOf(w)==-1&& w.getStart()!=-1) {
                updateWork(w);
                flags |= 8;
            } else if(w==null&& currentWork !=null) {
                // When the current work is cleared, it leaves the list only if its id is -1.
                if(currentWork.getId()== -1) {
                    removeWork(currentWork);
                }
                flags |= 8;
            }
            currentWork =w;
            notifyListeners(flags);
        } else {
            int flags = 32;
            // The same work again is removed and reinserted, so a changed start moves it to its
            // sorted place.
            if(w!=null&& w.getStart()!=-1&& works !=null) {
                works.remove(w);
                flags |= 8;
                updateWork(w);
            }
            currentWork =w;
            notifyListeners(flags);
        }
    }

    public final Work getCurrentWork() {
        return currentWork;
    }

    private void notifyListeners(int flags) {
        // Iterating a copy lets a listener add or remove listeners during its callback; one removed
        // meanwhile is not called.
        List<WorkChangeListener> copy = new ArrayList<WorkChangeListener>(listeners);
        for(WorkChangeListener l : copy) {
            // The containsKey check skips listeners removed while this loop runs.
            if(listenerFlags.containsKey(l)&&(listenerFlags.get(l)&flags)!=0)
                l.onWorkChanged();
        }
    }

    public final synchronized void addListener(WorkChangeListener listener) {
        // The map compares by identity, so only the same object twice is rejected.
        if(listenerFlags.containsKey(listener))
            throw new IllegalArgumentException("Listener can be added only once.");
        listeners.add(listener);
        listenerFlags.put(listener,8);
    }

    public final synchronized void removeListener(WorkChangeListener listener) {
        listeners.remove(listener);
        listenerFlags.remove(listener);
    }

    public final List<Work> getWorksInPeriod() {
        final List<Work> filtered;
        if(works ==null) {
            filtered = Collections.emptyList();
        } else if((cachedWorks !=null)) {
            filtered = cachedWorks;
        } else {
            // The filtered list is cached and handed out wrapped read-only, so callers cannot
            // change the cache.
            cachedWorks = filtered = WorkUtils.filterForPeriod(works, periodLength);
        }
        return Collections.unmodifiableList(filtered);
    }

    public final List<Work> getWorks() {
        return works ==null ? Collections.<Work>emptyList() : Collections.unmodifiableList(works);
    }

    /**
     * Removes an equal entry, then inserts before the first work starting at or after w; with
     * starts 10, 20, 30, a new work at 20 goes to index 1, and a start of -1 sends it to the end.
     */
    private static void insertSorted(List<Work> list, Work w) {
        if(w==null) return;
        int indexOfExisting = list.indexOf(w);
        if(indexOfExisting>=0) {
            list.remove(indexOfExisting);
        }

        int index = 0;
        for(Work wo : list) {
            boolean shouldInsert =
                ((w.getStart()!=-1) && (w.getStart()<=wo.getStart()));
            if(shouldInsert) break;
            index++;
        }
        if(index < list.size()) {
            list.add(index, w);
        } else {
            list.add(w);
        }
    }

    /**
     * Like insertWork, this notifies no one, unlike updateWork.
     */
    public final void addWork(Work w) {
        if(works ==null) works = new ArrayList<Work>();
        insertSorted(works, w);
        cachedWorks = null;
    }

    public final void insertWork(Work w) {
        if(works ==null) works = new ArrayList<Work>();
        insertSorted(works, w);
        cachedWorks = null;
    }

    public final void removeWork(Work w) {
        if(works ==null) works = new ArrayList<Work>();
        works.remove(w);
        // Clears the current work only when it is this very object.
        if(currentWork ==w) currentWork =null;
        cachedWorks = null;
    }

    public final void updateWork(Work w) {
        if(works ==null) works = new ArrayList<Work>();
        insertSorted(works, w);
        cachedWorks = null;
        notifyListeners(8);
    }

    public final void deleteWork(Work w) {
        if(works ==null)
            return;
        // Listeners are called only if the work was listed or was current, with bit 8 for the list
        // and 32 for the current work.
        boolean listChanged = false;
        int flags = 0;
        if(works.remove(w)) {
            listChanged = true;
            flags = 8;
            cachedWorks = null;
        }
        if(currentWork ==w) {
            listChanged = true;
            flags |= 32;
            currentWork = null;
        }
        if(listChanged)
            notifyListeners(flags);
    }

    public final Work findWorkAt(long time) {
        if((works ==null)||(works.isEmpty())) return null;
        searchKey.searchTime = time;
        // The last hit is reused if it still contains the time.
        if(searchIndex >= 0 && works.size() > searchIndex) {
            Work w = works.get(searchIndex);
            if(w.contains(time, 0) && isStaleAt(w, time))
                return w;
        }
        searchComparator.tolerance = 0;
        int resultIndex;
        // The binary search relies on works being sorted in the order the comparator expects.
        if((resultIndex=Collections.binarySearch(works, searchKey, searchComparator))>=0) {
            searchIndex = resultIndex;
            final Work foundWork = works.get(resultIndex);
            if(isStaleAt(foundWork, time))
                return foundWork;
        }
        return null;
    }

    private static boolean isStaleAt(Work w, long start) {
        // True when the time is more than 30 s before Clock.now or the work is finished, so a
        // running work near the present is not returned; now 100000 and time 60000 differ by
        // 40000, which qualifies.
        return       (Clock.now()-start)>30000l || w.isFinished();
    }

    public final long getPeriodLength() {
        return periodLength;
    }

    public final Work getPreviousWork(Work w) {
        if(works!=null) {
            int indexOfExisting = works.indexOf(w);
            if(indexOfExisting>0) {
                return works.get(indexOfExisting-1);
            }
        }
        return null;
    }

    public final long findFreeGapStart(long start, long end, Work exclusion) {
        Work workAt = findWorkAt(start);
        if(workAt==exclusion) workAt = null;
        // Each step moves to the next work in list order, whether it touches or not; for works
        // 8:30–9:20, 9:20–9:40 and 11:00–11:30, start 9:00 advances to 9:20, 9:40 and then 11:30.
        while ((workAt!=null)&&(start<end)) {
            start = workAt.getActualEnd();
            workAt = getNextWork(workAt, exclusion);
        }

        if(start<end)
            workAt = findNextWork(start, exclusion);
        else
            return -1;
        // A gap counts only if no later work starts within one minute of it.
        if(workAt==null||workAt.getStart()> (start+ DateUtils.MINUTE_IN_MILLIS))
            return start;
        return -1;
    }

    public final Work getNextWork(Work noCurrent, Work exclusion) {
        if(works ==null) {
            return null;
        }
        int indexOfExisting = works.indexOf(noCurrent);
        // Also covers an empty list; an unlisted noCurrent gives index -1, so the first work is
        // returned.
        if(indexOfExisting>=works.size()-1) {
            return null;
        }
        Work next = works.get(indexOfExisting+1);
        // Only one excluded entry is skipped, matched by equals.
        if(next.equals(exclusion)) {
            if((indexOfExisting+2) < works.size()) {
                next = works.get(indexOfExisting+2);
            } else {
                next = null;
            }
        }
        return next;
    }

    public final Work findNextWork(long t, Work exclusion) {
        if(works ==null) {
            return null;
        }
        for (Work work: works) {
            // Skips works starting before t, works equal to the exclusion, and works sharing the
            // exclusion's id when that id is not -1.
            if(work.equals(exclusion)|| work.getStart()<t ||
                (exclusion!=null&&exclusion.getId()!=-1
                    &&(exclusion.getId()==-1
                    ||exclusion.getId()
                    == work.getId()))) continue;
            return work;
        }
        return null;
    }

    public final List<Work> getWorksInRange(long start, long end) {
        Work workAt = findWorkAt(start);
        if(workAt==null) {
            workAt = findNextWork(start, null);
            // With no work at start, the next work counts only if it begins before end.
            if(workAt==null||workAt.getStart()>=end) {
                return Collections.emptyList();
            }
        }
        List<Work> result;

        int index = works.indexOf(workAt);
        if(index!=-1) {
            result = new ArrayList<Work>();
            result.add(workAt);
            // The scan begins at workAt itself, which the equals check skips because it was
            // already added.
            while (index<works.size()) {
                Work nextWork = works.get(index);
                index++;
                if(nextWork.equals(workAt)) continue;
                if(nextWork.getStart()>=end)
                    break;

                result.add(nextWork);
            }
        }else {
            result = Collections.singletonList(workAt);
        }

        return result;
    }

    public static void noop() {
        // noop
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(periodLength);
        // A missing list is written as empty, and listeners and caches are not written.
        out.writeTypedList(works ==null ? Collections.<Work>emptyList() : works);
        out.writeValue(currentWork);
    }

    public static final Parcelable.Creator<TrackedPeriod> CREATOR = new TrackedPeriodCreator();
}
