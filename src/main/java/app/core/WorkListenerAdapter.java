package app.core;

/**
 * Empty implementations, so a listener overrides only the callbacks it needs.
 */
public class WorkListenerAdapter implements WorkListener {

    @Override
    public void onWorkStopped(long projectId, long activityId, long duration, long newProjectId, long newActivityId) {
        // empty implementation
    }

    @Override
    public void onWorkStarted(long workId, long projectId, long duration) {
        // empty implementation
    }

    /**
     * Arguments bind by position: the first is the interface's workId and the second its
     * projectId.
     */
    @Override
    public void onProjectChanged(long workId, long projectId) {
        // empty implementation
    }

    @Override
    public void onWorkDeleted(long deletedWorkId) {
        // empty implementation
    }

    /**
     * The boolean is the interface's longEnough flag.
     */
    @Override
    public void onPauseChanged(long resumedWorkId, boolean longEnough) {
        // empty implementation
    }

    @Override
    public void onPaused() {
        // empty implementation
    }

    @Override
    public void onRestored(long workId) {
        // empty implementation
    }

    @Override
    public void onWorkCreated(long workId, long start, long stop) {
        // empty implementation
    }

    @Override
    public void onWorkUpdated(long workId) {
        // empty implementation
    }

    /**
     * Receives the work's id.
     */
    @Override
    public void onTagChanged(long workId) {
        // empty implementation
    }

    @Override
    public void onTagRemoved(long workId) {
        // empty implementation
    }

    @Override
    public void onAllStopped() {
        // empty implementation
    }
}
