/*
 * Loads each work overlapping the range from start to end into a WorkLedger in start order,
 * optionally only works carrying at least one of the given tags. Both branches use the same three
 * overlap clauses and six arguments, and each row becomes a Work through Work.fromCursor.
 */
package app.core;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

final class WorkListQuery implements Callable<WorkLedger> {

    final WorkRepository store;
    final long end;
    final long start;
    final Collection tags;

    WorkListQuery(final WorkRepository store, final long start, final long end, final Collection tags) {
        this.store = store;
        this.start = start;
        this.end = end;
        this.tags = tags;
    }

    @Override
    public final WorkLedger call() {
        return queryWorks();
    }

    private WorkLedger queryWorks() {
        final String fromStr = WorkRepository.formatDateTime(this.start);
        final String toStr   = WorkRepository.formatDateTime(this.end);
        final List<String> args = new ArrayList<>();
        // One from/to pair per clause: started inside the range, stopped inside it, or started at
        // or before its start and stopped at or after its end or still open. A work from 08:00 to
        // 18:00 against 09:00 to 17:00 matches only the third.
        args.add(fromStr);
        args.add(toStr);
        args.add(fromStr);
        args.add(toStr);
        args.add(fromStr);
        args.add(toStr);
        Cursor result = null;
        WorkLedger workList;
        try {
            // A null or empty collection means no tag filter; the elements must be Tag instances.
            if (this.tags != null && !this.tags.isEmpty()) {
                final StringBuilder tids = new StringBuilder();
                for (final Tag t : (Collection<Tag>) this.tags) {
                    if (tids.length() > 0) {
                        tids.append(",");
                    }
                    tids.append(t.id);
                }
                // Ids are inlined as a list such as (3,7) rather than bound as arguments; distinct
                // keeps a work carrying both tags from appearing twice.
                tids.insert(0, "(").append(")");
                result = this.store.dbHelper.getReadableDatabase().rawQuery(
                        ("select distinct w.id, w.project, w.project_name, w.activity, w.activity_name, w.started, w" +
                                ".stopped, w.details from work w, work_tag wt where w.id = wt.work_id and wt.tag_id in "
                                + tids.toString() + " and (" +
                                "(started >= ? and started < ?) or " +
                                "(stopped >= ? and stopped < ?) or " +
                                "(started <= ? and (stopped >= ? or stopped is null))" +
                                ") order by w.started"
                        ), args.toArray(new String[args.size()]));
            } else {
                // Comparing timestamps as text relies on formatDateTime producing strings that
                // sort in time order.
                result = this.store.dbHelper.getReadableDatabase().query("work",
                        WorkRepository.workColumns, "(" +
                                "(started >= ? and started < ?) or " +
                                "(stopped >= ? and stopped < ?) or " +
                                "(started <= ? and (stopped >= ? or stopped is null))" +
                                ")", args.toArray(new String[args.size()]), null, null, "started"
                );
            }
            workList = new WorkLedger(this.start, this.end);
            while (result.moveToNext()) {
                workList.add(Work.fromCursor(this.store, result));
            }
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return workList;
    }

}
