/*
 * Saves one work and works out which change to announce from how the work relates to the timer
 * state. The change can be a switch between running works, a start from idle, the paused work
 * running again, a stop, or a stopped work added on its own. An optional modifier may replace that
 * change. Existing works are announced before the write. New ones are announced after writeWork
 * returns the stored row, whose id is copied into the work and into the change. When the save
 * replaces another running work, that old work is deleted if short or stopped at the current time.
 */
package app.core;

import app.ui.TimeUtils;

final class WorkChangeTask implements Runnable {

    final WorkRepository tracker;
    final Work work;
    final WorkChangeModifier updater;
    final boolean forceUpdate;

    WorkChangeTask(WorkRepository tracker, Work work, WorkChangeModifier updateBehavior, boolean forceUpdate) {
        this.tracker = tracker;
        this.work = work;
        this.updater = updateBehavior;
        this.forceUpdate = forceUpdate;
    }

    public final void run() {
        if (work != null) {
            WorkChange event = null;
            // For a running work, the cases are: it replaces the current work, it is the current
            // work saved again, it comes while paused, or it starts from idle.
            if (work.isRunning()) {
                if (tracker.state.hasCurrentWork()) {
                    // A different running work: the old one is recorded with its elapsed time, so
                    // fire reports a switch and the code after the write ends the old work.
                    if (tracker.state.getCurrentWorkId() != work.id) {
                        event = new WorkChange(tracker, (byte) 0);
                        event.workId = tracker.state.getCurrentWorkId();
                        event.activityId = tracker.state.getActiveActivityId();
                        event.projectId = tracker.state.getActiveProjectId();
                        event.elapsedTime = tracker.state.getWorkDuration();
                        event.newWorkId = work.id;
                        event.newActivityId = work.activityId;
                        event.newProjectId = work.projectId;
                    } else {
                        // The same running work saved again only refreshes the current slot with
                        // its possibly edited project, activity and start; event stays null.
                        tracker.state.setCurrent(work.id, work.projectId, work.activityId, work.start);
                    }
                } else if (tracker.state.isPaused()) {
                    // Another work while paused: the old ids are carried only when the paused run
                    // was short, so the code after the write deletes it. A longer paused work is
                    // left untouched, and only the new start is announced.
                    if (tracker.state.getPausedWorkId() != work.id) {
                        event = new WorkChange(tracker, (byte) 0);
                        event.elapsedTime = tracker.state.getWorkDuration();
                        if (WorkRepository.isShortDuration(event.elapsedTime)) {
                            event.projectId = tracker.state.getActiveProjectId();
                            event.activityId = tracker.state.getActiveActivityId();
                            event.workId = tracker.state.getActiveWorkId();
                        }
                        event.newWorkId = work.id;
                        event.newProjectId = work.projectId;
                        event.newActivityId = work.activityId;
                    } else {
                        // The paused work running again fills the paused group, and pauseDuration
                        // gives fire the pause length.
                        event = new WorkChange(tracker, (byte) 0);
                        event.pausedWorkId = tracker.state.getActiveWorkId();
                        event.pausedProjectId = tracker.state.getActiveProjectId();
                        event.pausedActivityId = tracker.state.getActiveActivityId();
                        event.pauseDuration = tracker.state.getPauseTime();
                    }
                } else {
                    // Idle timer: a plain start.
                    event = new WorkChange(tracker, (byte) 0);
                    event.newWorkId = work.id;
                    event.newActivityId = work.activityId;
                    event.newProjectId = work.projectId;
                }
            } else if (tracker.state.hasCurrentWork() || tracker.state.isPaused()) {
                // A stopped work while the timer is busy.
                event = new WorkChange(tracker, (byte) 0);
                // The current work itself is stopped, and elapsedTime is the saved work's own
                // duration.
                if (tracker.state.getCurrentWorkId() == work.id) {
                    event.workId = tracker.state.getActiveWorkId();
                    event.projectId = tracker.state.getActiveProjectId();
                    event.activityId = tracker.state.getActiveActivityId();
                    event.elapsedTime = work.getDuration();
                } else if (tracker.state.getPausedWorkId() == work.id && work.id != -1) {
                    // The paused work saved as stopped fills the started group, with startedTime
                    // one millisecond after its stop.
                    event.startedWorkId = work.id;
                    event.startedProjectId = work.projectId;
                    event.startedActivityId = work.activityId;
                    event.startedTime = work.stop + 1;
                } else {
                    // Any other stopped work counts as a separate creation.
                    event.createdWorkId = work.id;
                    event.createdActivityId = work.activityId;
                    event.createdProjectId = work.projectId;
                    event.createdStartTime = work.start;
                    event.createdStopTime = work.stop;
                }
            } else if (work.id == -1) {
                event = new WorkChange(tracker, (byte) 0);
                event.createdWorkId = work.id;
                event.createdProjectId = work.projectId;
                event.createdActivityId = work.activityId;
                event.createdStartTime = work.start;
                event.createdStopTime = work.stop;
            }
            if (updater != null) {
                // The modifier may return a different object, as StartedWorkModifier does.
                event = updater.modify(work, event);
            }
            // existing work is announced before writing, new work after it got its id
            boolean fired = false;
            if (work.id != -1) {
                WorkRepository.fireWorkChanges(tracker, event, work);
                fired = true;
            }
            // forceUpdate is passed through unchanged; a null result skips the id copy and the
            // later announcement.
            Work updatedWork = tracker.writeWork(work.id, work.projectId, work.projectName, work.activityId, work.activityName, work.details, work.start, work.stop, work.getTags(), work.getExpenses(), forceUpdate);
            // The old work of a switch is removed at once if short; otherwise it is stopped at
            // the current time.
            if (event != null && event.workId != -1 && event.workId != work.id) {
                if (WorkRepository.isShortDuration(event.elapsedTime)) {
                    WorkRepository.deleteWorkNow(tracker, event.workId);
                } else {
                    WorkRepository.stopWorkNow(tracker, event.workId, TimeUtils.currentTime());
                }
            }
            if (updatedWork != null) {
                // A new work, id -1, now holds its row id.
                work.id = updatedWork.id;
                long changedId = work.id;
                if (event == null) {
                    // A plain edit: nothing to fill in.
                } else if (event.newProjectId != -1 && event.newWorkId == -1) {
                    event.newWorkId = changedId;
                } else if (event.createdProjectId != -1 && event.createdWorkId == -1) {
                    event.createdWorkId = changedId;
                }
                // A new work was not announced before the write, so it is announced now with the
                // stored row.
                if (!fired) {
                    WorkRepository.fireWorkChanges(tracker, event, updatedWork);
                }
            }
        }
    }

}
