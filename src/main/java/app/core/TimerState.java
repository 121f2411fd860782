/*
 * Holds the timer's two slots, current and paused: project, activity, work id and start time for
 * each, plus the time the pause began. Every field uses -1 for unset. The transition methods call
 * reset first, so setting one slot clears the other. Most transitions then persist through
 * WorkRepository.saveState, and load and save map each field to a SharedPreferences key of the
 * same name. Nearly all methods are synchronized on this object; getCurrentWork and
 * isNotificationEnabled are not.
 */
package app.core;

import android.content.SharedPreferences;

import app.ui.TimeUtils;

public final class TimerState {

    /**
     * Fields of the current slot are -1 when nothing runs.
     */
    long currentProjectId;
    long currentActivityId;
    /**
     * The paused fields differ from -1 only after setPaused, pauseCurrent or load.
     */
    private long pausedProjectId;
    private long pausedActivityId;
    /**
     * When the pause began, on the same millisecond clock as TimeUtils.currentTime.
     */
    private long pauseStartTime;
    public long currentWorkId;
    private long pausedWorkId;
    long currentWorkStartTime;
    private long pausedWorkStartTime;
    /**
     * Used for saveState, project and work lookups, and the context.
     */
    private WorkRepository tracker;

    public TimerState(WorkRepository tracker) {
        this.currentProjectId = -1;
        this.currentActivityId = -1;
        this.pausedProjectId = -1;
        this.pausedActivityId = -1;
        this.pauseStartTime = -1;
        this.currentWorkId = -1;
        this.pausedWorkId = -1;
        this.currentWorkStartTime = -1;
        this.pausedWorkStartTime = -1;
        this.tracker = tracker;
    }

    /**
     * reset does not persist anything; the callers that need the change stored call saveState
     * afterwards.
     */
    final synchronized void reset() {
        currentProjectId = -1;
        currentActivityId = -1;
        pausedProjectId = -1;
        pausedActivityId = -1;
        pauseStartTime = -1;
        currentWorkId = -1;
        pausedWorkId = -1;
        currentWorkStartTime = -1;
        pausedWorkStartTime = -1;
    }

    final synchronized void load(SharedPreferences prefs) {
        // A null prefs leaves every field as it was.
        if (prefs != null) {
            // A missing key gives -1, which means unset.
            currentProjectId = prefs.getLong("currentProjectId", -1);
            currentActivityId = prefs.getLong("currentActivityId", -1);
            pausedProjectId = prefs.getLong("pausedProjectId", -1);
            pausedActivityId = prefs.getLong("pausedActivityId", -1);
            pauseStartTime = prefs.getLong("pauseStartTime", -1);
            currentWorkId = prefs.getLong("currentWorkId", -1);
            pausedWorkId = prefs.getLong("pausedWorkId", -1);
            currentWorkStartTime = prefs.getLong("currentWorkStartTime", -1);
            pausedWorkStartTime = prefs.getLong("pausedWorkStartTime", -1);
        }
    }

    final synchronized void save(SharedPreferences prefs) {
        // commit runs in finally, so any puts made before a failure are still written, and written
        // synchronously.
        SharedPreferences.Editor edit = prefs.edit();
        try {
            edit.putLong("currentProjectId", currentProjectId);
            edit.putLong("currentActivityId", currentActivityId);
            edit.putLong("pausedProjectId", pausedProjectId);
            edit.putLong("pausedActivityId", pausedActivityId);
            edit.putLong("pauseStartTime", pauseStartTime);
            edit.putLong("currentWorkId", currentWorkId);
            edit.putLong("pausedWorkId", pausedWorkId);
            edit.putLong("currentWorkStartTime", currentWorkStartTime);
            edit.putLong("pausedWorkStartTime", pausedWorkStartTime);
        } finally {
            edit.commit();
        }
    }

    public final synchronized long getPausedWorkId() {
        return pausedWorkId;
    }

    public final synchronized void clearAndPersist() {
        reset();
        WorkRepository.saveState(tracker);
    }

    /**
     * Drops any paused slot, makes this work current and persists the state.
     */
    final synchronized void setCurrent(long workId, long projectId, long activityId, long start) {
        reset();
        currentProjectId = projectId;
        currentActivityId = activityId;
        currentWorkId = workId;
        currentWorkStartTime = start;
        WorkRepository.saveState(tracker);
    }

    public final synchronized void resumeWork(long workId, long start) {
        // The paused ids are read before reset wipes them. The work id and start come from the
        // caller and need not match the paused ones.
        long projectId = pausedProjectId;
        long activityId = pausedActivityId;
        reset();
        currentProjectId = projectId;
        currentActivityId = activityId;
        currentWorkId = workId;
        currentWorkStartTime = start;
        WorkRepository.saveState(tracker);
    }

    public final synchronized long getWorkDuration() {
        // While paused, this is the work's length up to the pause: started at 1,000 and paused at
        // 61,000 gives 60,000 ms. Otherwise it is the running time up to now.
        return isPaused() ? pauseStartTime - pausedWorkStartTime : getCurrentWorkTime();
    }

    public final synchronized long getActiveWorkId() {
        return isPaused() ? pausedWorkId : getCurrentWorkId();
    }

    public final synchronized void setPaused(long pausedWorkId, long pausedProjectId, long pausedActivityId, long pauseStartTime, long pausedWorkStartTime) {
        // Unlike pauseCurrent, setPaused does not persist.
        reset();
        this.pausedProjectId = pausedProjectId;
        this.pausedActivityId = pausedActivityId;
        this.pauseStartTime = pauseStartTime;
        this.pausedWorkStartTime = pausedWorkStartTime;
        this.pausedWorkId = pausedWorkId;
    }

    public final synchronized void pauseCurrent() {
        // Local copies are needed because reset clears the fields they come from.
        long currentProjectId = this.currentProjectId;
        long currentActivityId = this.currentActivityId;
        long currentWorkStartTime = this.currentWorkStartTime;
        long currentWorkId = this.currentWorkId;
        reset();
        this.pausedProjectId = currentProjectId;
        this.pausedActivityId = currentActivityId;
        this.pausedWorkId = currentWorkId;
        this.pausedWorkStartTime = currentWorkStartTime;
        // The pause begins now.
        this.pauseStartTime = TimeUtils.currentTime();
        WorkRepository.saveState(tracker);
    }

    public final synchronized long getActiveProjectId() {
        // The current slot wins when both are set.
        return currentProjectId != -1 ? currentProjectId : pausedProjectId;
    }

    public final synchronized long getActiveActivityId() {
        return currentActivityId != -1 ? currentActivityId : pausedActivityId;
    }

    public final synchronized boolean isProjectTracked(long id) {
        return id != -1 && (pausedProjectId == id || currentProjectId == id);
    }

    public final synchronized boolean hasActiveProject() {
        return currentProjectId != -1 || pausedProjectId != -1;
    }

    public final synchronized boolean isSpecialProject() {
        // The reserved project ids Long.MIN_VALUE and Long.MIN_VALUE + 3 count as special.
        return getActiveProjectId() == Long.MIN_VALUE || getActiveProjectId() == Long.MIN_VALUE + 3;
    }

    public final synchronized boolean hasActivity() {
        return currentActivityId != -1 || pausedActivityId != -1;
    }

    public final synchronized boolean hasCurrentWork() {
        return currentWorkId != -1;
    }

    public final synchronized boolean isPaused() {
        return pausedWorkId != -1;
    }

    public final synchronized boolean isProjectPresent(long id) {
        return id != -1 && (pausedProjectId == id || currentProjectId == id);
    }

    public final synchronized Project getActiveProject() {
        return tracker.getProject(getActiveProjectId());
    }

    public final synchronized long getCurrentWorkTime() {
        // Gives 0 when nothing runs; otherwise the milliseconds since the current work started.
        return currentWorkStartTime == -1 ? 0 : TimeUtils.currentTime() - currentWorkStartTime;
    }

    public final synchronized long getPauseTime() {
        return pauseStartTime == -1 ? 0 : TimeUtils.currentTime() - pauseStartTime;
    }

    public final synchronized long getCurrentWorkId() {
        return currentWorkId;
    }

    public final synchronized boolean isActiveActivity(long activityId) {
        // With neither slot set, the active id is -1, so isActiveActivity(-1) returns true.
        return getActiveActivityId() == activityId;
    }

    /**
     * Keeps the work but drops its activity from both slots, then persists.
     */
    public final synchronized void clearActivity() {
        currentActivityId = -1;
        pausedActivityId = -1;
        WorkRepository.saveState(tracker);
    }

    public final boolean isNotificationEnabled() {
        // The default preferences are read on every call, and notifications count as on when the
        // key is absent.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(tracker.context).getBoolean("notificationEnabled", true);
    }

    /**
     * Not synchronized: loading the work waits on the executor, whose tasks lock this state.
     */
    public final Work getCurrentWork() {
        // With no current or paused work, this asks for work id -1.
        return tracker.getWork(getActiveWorkId());
    }

    /**
     * Time since the current work started, like getPauseTime (AppUtil.updateNotification subtracts it from now).
     */
    public final synchronized long getStartTime() {
        return getCurrentWorkTime();
    }

}
