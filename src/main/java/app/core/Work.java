/*
 * Parcelable record of one work period: project and activity ids with names, start and stop in
 * epoch millis, details, and lazily loaded tags and expenses. Stop -1 marks a running work and
 * start -1 a work without a start; the duration, overlap and range methods read these values. A
 * static field holds the last Work built by the private constructor, which findCurrent and the
 * clear methods consult. fromCursor and fromCursorUnstopped need cursors whose column order
 * matches their reads.
 */
package app.core;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.ui.TimeUtils;

public class Work implements Parcelable, Cloneable, Comparable {

    public static final Parcelable.Creator<Work> CREATOR = new WorkCreator();

    /**
     * Set by each call of the private constructor; cleared by the package constructor,
     * clearCurrent and clearCurrentIf.
     */
    private static Work current;

    /**
     * Both are -2 until assigned, so a fresh Work counts neither as running nor as lacking a
     * start, though getDuration treats stop -2 as open and counts to now.
     */
    public long start = -2;
    public long stop = -2;
    public long projectId = -1;
    public long activityId = -1;
    public String projectName;
    public String activityName;
    public long id;

    public String details;

    public List<Tag> tags;

    List<Expense> expenses;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int compareTo(final Object obj) {
        final Work that = (Work) obj;
        // Orders by start time through the sign of the difference; starts 500 and 200 give 1.
        final long l = this.start - that.start;
        return l < 0 ? -1 : l == 0 ? 0 : 1;
    }

    Work() {
        Work.current = null;
    }

    private Work(final WorkRepository store, final long id, final long projectId, final String projectName,
                 final long activityId, final String activityName, final long start, final long stop,
                 final String details) {
        this.projectId = projectId;
        this.projectName = projectName;
        Project project = null;
        // When the store knows the project and activity, their names replace the passed ones.
        if (store != null) {
            project = store.getProject(projectId);
            if (project != null) {
                this.projectName = project.name;
            }
        }
        this.activityId = activityId;
        this.activityName = activityName;
        if (project != null) {
            final Activity activity = project.findActivity(activityId);
            if (activity != null) {
                this.activityName = activity.name;
            }
        }
        this.start = start;
        this.stop = stop;
        this.id = id;
        this.details = details;
        Work.current = this;
    }

    public final List<Tag> getTags() {
        // Loaded once through the repository's executor and sorted by tag name; later calls reuse
        // the cached list, wrapped so callers cannot change it.
        if (this.tags == null) {
            final WorkRepository ws = WorkRepository.getInstance(null);
            final Collection<Tag> tags = ws.callOnExecutor(new WorkTagLoader(ws, this.id));
            final List<Tag> tagList = new ArrayList<Tag>(tags);
            Collections.sort(tagList);
            this.tags = tagList;
        }
        return Collections.unmodifiableList(this.tags);
    }

    public final boolean overlaps(final long when, final long epsilonMillis) {
        // Stop is exclusive, hence stop - 1, and a running work reaches to now; start 1000, stop
        // 2000 and epsilon 100 give true for any when from 900 to 2099.
        return this.start != -1 && this.start - epsilonMillis <= when
                && when <= (this.stop == -1 ? TimeUtils.currentTime() : this.stop - 1) + epsilonMillis;
    }

    public final List<Expense> getExpenses() {
        // Loaded once like the tags, but kept in loader order.
        if (this.expenses == null) {
            final WorkRepository ws = WorkRepository.getInstance(null);
            this.expenses = ws.callOnExecutor(new WorkExpenseLoader(ws, this.id));
        }
        return Collections.unmodifiableList(this.expenses);
    }

    /**
     * A shallow copy, like clone: the tags and expenses lists are shared with the original.
     */
    protected final Work copy() throws CloneNotSupportedException {
        return (Work) super.clone();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeLong(this.id);
        out.writeLong(this.projectId);
        out.writeString(this.projectName);
        out.writeLong(this.activityId);
        out.writeString(this.activityName);
        out.writeString(this.details);
        out.writeLong(this.start);
        out.writeLong(this.stop);
        out.writeTypedList(this.tags);
        out.writeTypedList(this.expenses);
    }

    static Work fromCursor(final WorkRepository store, final Cursor cursor) {
        // Columns 0 to 7 must be id, project, project name, activity, activity name, started,
        // stopped and details, as in the tag query of WorkListQuery.
        return new Work(store, cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getLong(3), cursor
                .getString(4), WorkRepository.parseTimestamp(cursor.getString(5)), WorkRepository.parseTimestamp(cursor
                .getString(6)), cursor.getString(7));
    }

    static Work fromCursorUnstopped(final WorkRepository store, final Cursor cursor) {
        // For rows with no time columns: start and stop become -1 and details comes from column 5.
        return new Work(store, cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getLong(3), cursor
                .getString(4), -1, -1, cursor.getString(5));
    }

    public Work(final long id, final long projectId, final String projectName, final long activityId,
                final String activityName, final long start, final long stop, final String details) {
        this(null, id, projectId, projectName, activityId, activityName, start, stop, details);
    }

    public static Work findCurrent(final long id) {
        // Returns the remembered instance only when its id matches and is not -1.
        return Work.current == null || Work.current.id != id || id == -1 ? null : Work.current;
    }

    public final void setActivityId(final long activityId) {
        if (this.activityId != activityId) {
            this.activityId = activityId;
        }
    }

    public final void setStart(final long start) {
        if (this.start != start) {
            this.start = start;
        }
    }

    public final void setDetails(final String details) {
        if (this.details == null || !this.details.equals(details)) {
            // Null stays null; other text is stored trimmed, so "  notes " becomes "notes".
            this.details = details != null ? details.trim() : details;
        }
    }

    public final void setStop(final long stop) {
        if (this.stop != stop) {
            this.stop = stop;
        }
    }

    public final void setProjectId(final long projectId) {
        if (this.projectId != projectId) {
            this.projectId = projectId;
        }
    }

    public final void setProjectName(final String projectName) {
        if (this.projectName == null || !this.projectName.equals(projectName)) {
            this.projectName = projectName;
        }
    }

    public final void setActivityName(final String activityName) {
        if (this.activityName == null || !this.activityName.equals(activityName)) {
            this.activityName = activityName;
        }
    }

    public final long getStopOrNow() {
        return this.stop == -1 ? TimeUtils.currentTime() : this.stop;
    }

    public final long getDuration() {
        // Start -1 gives 0; a stop of 0 or more gives stop - start; any negative stop counts up to
        // now.
        return this.start != -1 ? this.stop >= 0 ? this.stop - this.start :
                TimeUtils.currentTime() - this.start :
                0;
    }

    public final long getDurationOnDay(final long whenMillis) {
        // Midnight of the day holding whenMillis in the default time zone; adding one calendar day
        // rather than 24 hours keeps 23- and 25-hour days whole.
        final Calendar dayStart = Calendar.getInstance();
        dayStart.setTimeInMillis(whenMillis);
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        final long start = dayStart.getTimeInMillis();
        dayStart.add(Calendar.DAY_OF_MONTH, 1);
        return durationWithin(start, dayStart.getTimeInMillis());
    }

    public final long durationWithin(final long rangeStartMillis, final long rangeEndMillis) {
        final long workStop = this.stop >= 0 ? this.stop : TimeUtils.currentTime();
        final long workStart = this.start;
        // Disjoint intervals give 0; otherwise the result runs from the later start to the earlier
        // end, so work 9:00 to 11:00 within range 10:00 to 12:00 gives one hour.
        if (rangeStartMillis > workStop) {
            return 0;
        }
        if (rangeEndMillis < workStart) {
            return 0;
        }
        final long from = rangeStartMillis > workStart ? rangeStartMillis : workStart;
        final long to   = rangeEndMillis   < workStop  ? rangeEndMillis   : workStop;
        return to - from;
    }

    public final boolean isRunning() {
        return this.stop == -1;
    }

    @Override
    public int hashCode() {
        // Uses only id, like equals; id 5 gives 5 + 85 = 90.
        return (int) (this.id ^ this.id >>> 32) + 85;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Work other = (Work) obj;
        return this.id == other.id;
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder();
        // Builds the id, project name, activity name and then start date, " - " and stop date,
        // skipping null names, blank activity names and -1 times.
        text.append(this.id);
        if (this.projectName != null) {
            text.append(", ");
            text.append(this.projectName);
        }
        if (this.activityName != null && this.activityName.trim().length() > 0) {
            text.append(", ");
            text.append(this.activityName);
        }
        if (this.start != -1) {
            text.append(", ").append(new Date(this.start)).append(" - ");
        }
        if (this.stop != -1) {
            text.append(new Date(this.stop));
        }
        return text.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static void clearCurrentIf(final long id) {
        if (Work.current != null && Work.current.id == id) {
            Work.current = null;
        }
    }

    public static void clearCurrent() {
        Work.current = null;
    }

}
