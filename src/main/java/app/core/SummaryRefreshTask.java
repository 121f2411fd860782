/*
 * Rebuilds the repository's cached work list from the start of last week to now, and the period
 * totals up to the start of today. It then clears the pending-update flag and notifies listeners
 * in the background.
 */
package app.core;

import java.util.Calendar;

import app.ui.TimeUtils;

final class SummaryRefreshTask implements Runnable {

    final WorkRepository tracker;

    SummaryRefreshTask(WorkRepository tracker) {
        this.tracker = tracker;
    }

    public final void run() {
        long weekStart = TimeUtils.startOfWeek(tracker.context, TimeUtils.currentTime());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(weekStart);
        // Going back one week from this week's start makes the range cover last week and this one.
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        long summaryStart = cal.getTimeInMillis();
        // The end lies 10,000 ms after now, so work ending at this moment is inside the range.
        tracker.summary = tracker.getWorkList(summaryStart, TimeUtils.currentTime() + 10000, null);
        tracker.dayTotals = tracker.getPeriodSummary(summaryStart, TimeUtils.getStartOfToday());
        WorkRepository.clearPendingUpdate(tracker);
        WorkRepository.log.debug("Firing summary changed.");
        tracker.runInBackgroundNow(new NotifySummaryChanged(tracker));
    }

}
