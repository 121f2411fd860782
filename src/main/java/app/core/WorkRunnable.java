/*
 * Updates the active work. It loads the work, sets its stop to now if it is still open, caps it at
 * one day, and saves it forced through WorkFilterCallback. When no work exists for the active id,
 * the state is cleared.
 */
package app.core;

import android.text.format.DateUtils;

import app.ui.TimeUtils;

final class WorkRunnable implements Runnable {
    final WorkRepository manager;

    WorkRunnable(final WorkRepository manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        final Work work = manager.getWork(manager.state.getActiveWorkId());
        if (work != null) {
            // Only an open work, marked by stop -1, gets the current time. A closed work keeps its
            // stop but can still be capped.
            if (work.stop == -1) {
                work.setStop(TimeUtils.currentTime());
            }
            // cap a single work unit at one day
            if (work.getDuration() > DateUtils.DAY_IN_MILLIS) {
                work.setStop(work.start + DateUtils.DAY_IN_MILLIS);
            }
            WorkRepository.saveWorkForced(manager, work, new WorkFilterCallback(this));
        } else {
            manager.state.clearAndPersist();
        }
    }
}
