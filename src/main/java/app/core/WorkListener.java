package app.core;

/**
 * Callbacks for changes to timers, works and tags.
 */
public interface WorkListener {

    void onWorkCreated(long workId, long start, long stop);

    void onProjectChanged(long workId, long projectId);

    void onWorkDeleted(long workId);

    void onWorkStarted(long workId, long projectId, long duration);

    /**
     * The stopped work's project, activity and duration, then the new project and activity.
     */
    void onWorkStopped(long projectId, long activityId, long duration, long newProjectId, long newActivityId);

    void onPauseChanged(long resumedWorkId, boolean longEnough);

    void onPaused();

    void onRestored(long workId);

    void onWorkUpdated(long workId);

    void onTagChanged(long workId);

    void onTagRemoved(long workId);

    void onAllStopped();
}
