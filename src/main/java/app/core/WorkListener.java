/*
 * A set of callbacks for timer and work events: stopped and running works created, stops, pauses
 * starting and ending, deletions and their scheduling, edits, and summary or target-time
 * refreshes. WorkListenerAdapter gives each an empty body, so a subclass can override only some of
 * them.
 */
package app.core;

public interface WorkListener {

    void onWorkCreated(long workId, long start, long stop);

    void onRunningWorkCreated(long workId, long projectId);

    void onPauseStarted(long pausedWorkId);

    void onWorkStopped(long workId, long projectId, long duration);

    /**
     * The stopped work's project, activity and duration, then the new project and activity.
     */
    void onWorkStoppedAndStarted(long projectId, long activityId, long duration, long newProjectId, long newActivityId);

    void onPauseEnded(long resumedWorkId, boolean longEnough);

    void onSummaryChanged();

    void onWorkDeleted(long workId);

    void onDeletionScheduled(long workId);

    void onDeletionUnscheduled(long workId);

    void onWorkChanged(long workId);

    void onTargetTimesChanged();
}
