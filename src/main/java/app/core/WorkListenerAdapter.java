package app.core;

/**
 * Empty implementations, so a listener overrides only the callbacks it needs.
 */
public class WorkListenerAdapter implements WorkListener {

    @Override
    public void onWorkStoppedAndStarted(long projectId, long activityId, long duration, long newProjectId, long newActivityId) {
        // empty implementation
    }

    @Override
    public void onWorkStopped(long workId, long projectId, long duration) {
        // empty implementation
    }

    /**
     * Arguments bind by position: the first is the interface's workId and the second its
     * projectId.
     */
    @Override
    public void onRunningWorkCreated(long workId, long projectId) {
        // empty implementation
    }

    @Override
    public void onPauseStarted(long pausedWorkId) {
        // empty implementation
    }

    /**
     * The boolean is the interface's longEnough flag.
     */
    @Override
    public void onPauseEnded(long resumedWorkId, boolean longEnough) {
        // empty implementation
    }

    @Override
    public void onSummaryChanged() {
        // empty implementation
    }

    @Override
    public void onWorkDeleted(long workId) {
        // empty implementation
    }

    @Override
    public void onWorkCreated(long workId, long start, long stop) {
        // empty implementation
    }

    @Override
    public void onDeletionScheduled(long workId) {
        // empty implementation
    }

    /**
     * Receives the work's id.
     */
    @Override
    public void onDeletionUnscheduled(long workId) {
        // empty implementation
    }

    @Override
    public void onWorkChanged(long workId) {
        // empty implementation
    }

    @Override
    public void onTargetTimesChanged() {
        // empty implementation
    }
}
