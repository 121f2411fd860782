package app.core;

/**
 * Callbacks for changes to timers, works and tags.
 */
public interface WorkListener {

    void onWorkCreated(long workId, long projectId, long activityId);

    void onProjectChanged(long projectId, long activityId);

    void onWorkDeleted(long workId);

    void onWorkStarted(long workId, long projectId, long activityId);

    /**
     * Two durations are passed, durationLong and durationWhole.
     */
    void onWorkStopped(long workId, long projectId, long activityId, long durationLong, long durationWhole);

    void onPauseChanged(long pausedWorkId, boolean pause);

    void onPaused();

    void onRestored(long workId);

    void onWorkUpdated(long workId);

    void onTagChanged(long tagId);

    void onTagRemoved(long tagId);

    void onAllStopped();
}
