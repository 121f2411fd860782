/*
 * Describes one timer transition as groups of fields, each -1 when unused. The groups are a
 * stopped old work, a new running work, a started work, a paused work and a non-running created
 * work, plus the elapsed and pause durations. Fire checks the groups in a fixed order and
 * announces only the first one that is set. Whether a duration is short, as
 * WorkRepository.isShortDuration decides, changes which listener calls go out.
 */
package app.core;

final class WorkChange {

    final WorkRepository tracker;
    long workId;
    long projectId;
    long activityId;
    long newWorkId;
    long newProjectId;
    long newActivityId;
    long startedWorkId;
    long startedProjectId;
    long startedActivityId;
    long pausedWorkId;
    long pausedProjectId;
    long pausedActivityId;
    long createdWorkId;
    long createdProjectId;
    long createdActivityId;
    long createdStartTime;
    long createdStopTime;
    long elapsedTime;
    long pauseDuration;
    long startedTime;

    private WorkChange(WorkRepository tracker) {
        this.tracker = tracker;
        this.workId = -1;
        this.projectId = -1;
        this.activityId = -1;
        this.newWorkId = -1;
        this.newProjectId = -1;
        this.newActivityId = -1;
        this.startedWorkId = -1;
        this.startedProjectId = -1;
        this.startedActivityId = -1;
        this.pausedWorkId = -1;
        this.pausedProjectId = -1;
        this.pausedActivityId = -1;
        this.createdWorkId = -1;
        this.createdProjectId = -1;
        this.createdActivityId = -1;
        this.createdStartTime = -1;
        this.createdStopTime = -1;
        this.elapsedTime= 0;
        this.pauseDuration = 0;
        this.startedTime = -1;
    }

    WorkChange(WorkRepository tracker, byte defaults) {
        this(tracker);
    }

    public final void fire() {
        // A new running work is present. If the old work ran long enough and has an id, a stop and
        // a create are fired separately; a short old run, or one without a work id, is sent as one
        // combined stop-and-start in the background.
        if (newProjectId != -1) {
            if (projectId != -1) {
                if (!WorkRepository.isShortDuration(elapsedTime) && workId != -1) {
                    tracker.fireWorkStopped(workId, projectId, activityId, elapsedTime);
                    tracker.fireRunningWorkCreated(newWorkId, newProjectId, newActivityId);
                } else {
                    WorkRepository.log.debug("Firing work stopped and started.");
                    tracker.runInBackgroundNow(new NotifyWorkStoppedAndStarted(tracker, newWorkId, projectId, activityId, elapsedTime, newProjectId, newActivityId));
                }
            } else {
                // With no old work, only the running work is announced.
                tracker.fireRunningWorkCreated(newWorkId, newProjectId, newActivityId);
            }
        } else if (projectId != -1) {
            tracker.fireWorkStopped(workId, projectId, activityId, elapsedTime);
            if (WorkRepository.isShortDuration(elapsedTime)) {
                tracker.fireWorkDeleted(workId);
            }
        } else if (startedProjectId != -1) {
            tracker.firePauseChanged(true, -1, startedWorkId, startedProjectId, startedActivityId, !WorkRepository.isShortDuration(elapsedTime));
        } else if (pausedProjectId != -1) {
            tracker.firePauseChanged(false, pausedWorkId, startedWorkId, pausedProjectId, pausedActivityId, !WorkRepository.isShortDuration(pauseDuration));
        } else if (createdWorkId != -1) {
            WorkRepository.log.debug("Firing non running work created.");
            tracker.runInBackgroundNow(new NotifyStoppedWorkCreated(tracker, createdWorkId, createdProjectId, createdActivityId, createdStartTime, createdStopTime));
        }
    }
}
