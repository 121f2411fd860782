package app.core;

/**
 * Empty implementations, so a listener overrides only the callbacks it needs.
 */
public class WorkListenerAdapter implements WorkListener {

    @Override
    public void onWorkStopped(long workId, long projectId, long activityId, long workTime, long whole) {
        // empty implementation
    }

    @Override
    public void onWorkStarted(long workId, long projectId, long activityId) {
        // empty implementation
    }

    /**
     * Arguments bind by position: the first is the interface's projectId and the second its
     * activityId.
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
     * The boolean is the interface's pause flag.
     */
    @Override
    public void onPauseChanged(long workId, boolean startedWorkId) {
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
    public void onWorkCreated(long workId, long projectId, long activitiyId) {
        // empty implementation
    }

    @Override
    public void onWorkUpdated(long workId) {
        // empty implementation
    }

    /**
     * Receives the changed tag's id.
     */
    @Override
    public void onTagChanged(long dedeletedTagId) {
        // empty implementation
    }

    @Override
    public void onTagRemoved(long deletedTagId) {
        // empty implementation
    }

    @Override
    public void onAllStopped() {
        // empty implementation
    }
}
