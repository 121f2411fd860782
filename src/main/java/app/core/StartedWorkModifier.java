/*
 * Replaces whatever change was computed with a new one that reports the given work as started at
 * the current time. Fire announces it as a pause change whenever the work's project id is not -1.
 */
package app.core;

import app.ui.TimeUtils;

final class StartedWorkModifier implements WorkChangeModifier {

    final WorkRepository tracker;

    StartedWorkModifier(WorkRepository tracker) {
        this.tracker = tracker;
    }

    public final WorkChange modify(Work work, WorkChange event) {
        WorkChange pause = new WorkChange(tracker, (byte) 0);
        pause.startedWorkId = work.id;
        pause.startedProjectId = work.projectId;
        pause.startedActivityId = work.activityId;
        pause.startedTime = TimeUtils.currentTime();
        return pause;
    }
}
