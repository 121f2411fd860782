/*
 * Adds up the time works spend inside the range, in total and per tag name, into a TimeSummary.
 * The outer joins return one row per work and tag, with null tag columns for an untagged work, so
 * a tagged work is seen once per tag.
 */
package app.core;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.TimeUtils;

public final class WorkSummaryQuery implements Callable<TimeSummary> {

    final WorkRepository store;

    final long start;

    final long end;

    public WorkSummaryQuery(final WorkRepository store, final long start, final long end) {
        this.store = store;
        this.start = start;
        this.end = end;
    }

    @Override
    public final TimeSummary call() {
        return queryWorkSummary();
    }

    private TimeSummary queryWorkSummary() {
        final String fromStr = WorkRepository.formatDateTime(this.start);
        final String toStr   = WorkRepository.formatDateTime(this.end);
        final List<String> args = new ArrayList<String>();
        args.add(fromStr);
        args.add(toStr);
        args.add(fromStr);
        args.add(toStr);
        args.add(fromStr);
        args.add(toStr);
        // The same three overlap clauses as WorkListQuery, one from/to pair each; no order is
        // requested.
        final Cursor result = this.store.dbHelper.getReadableDatabase()
                        .rawQuery(("select work.id, work.started, work.stopped, tag.id, tag.name from work left outer join work_tag wt on work.id = wt.work_id left join tag on wt.tag_id = tag.id where (" +
                                "(started >= ? and started < ?) or " +
                                "(stopped >= ? and stopped < ?) or " +
                                "(started <= ? and (stopped >= ? or stopped is null))" +
                                ")"
                        ), args.toArray(new String[args.size()]));
        final TimeSummary summary = new TimeSummary(this.start, this.end);
        try {
            long workId;
            long wStart;
            long wStop;
            long start;
            long stop;
            long tagId;
            String tagName;
            while (result.moveToNext()) {
                workId = result.getLong(0);
                wStart = WorkRepository.parseTimestamp(result.getString(1));
                wStop = WorkRepository.parseTimestamp(result.getString(2));
                tagId = result.getLong(3);
                tagName = result.getString(4);

                // Each row is clipped to the range and a running work counts up to now; range
                // 09:00 to 17:00 and work 08:00 to 10:00 contribute 60 minutes.
                start = wStart < summary.rangeStart ? summary.rangeStart : wStart;
                stop = wStop == -1 ? TimeUtils.currentTime() : wStop;
                stop = stop > summary.rangeEnd ? summary.rangeEnd : stop;
                // A tag id of -1 forces the null key, under which untagged time is gathered.
                if (tagId == -1) {
                    tagName = null;
                }
                Long total = summary.totals.get(tagName);
                if (total == null) {
                    total = 0L;
                }
                total += stop - start;
                summary.totals.put(tagName, total);
                // seenIds keeps the overall total from counting a work once per tag: a work with
                // two tags adds its time to both tag totals but only once to total, so tag totals
                // can exceed total.
                if (!summary.seenIds.contains(Long.valueOf(workId))) {
                    summary.seenIds.add(workId);
                    summary.total += stop - start;
                }
            }
        } finally {
            result.close();
        }
        return summary;
    }

}
