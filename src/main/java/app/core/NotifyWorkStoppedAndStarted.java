/*
 * Runnable that broadcasts one switch from a stopped work to a newly started one to every listener
 * registered on the store when it runs.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends project, activity, duration, new project and new activity to onWorkStoppedAndStarted.
 */
final class NotifyWorkStoppedAndStarted implements Runnable {

    final WorkRepository store;

    final long newWorkId;
    final long projectId;
    final long activityId;

    final long duration;
    final long newProjectId;
    final long newActivityId;

    NotifyWorkStoppedAndStarted(WorkRepository store, long newWorkId, long projectId, long activityId, long duration, long newProjectId, long newActivityId) {
        this.store = store;
        this.newWorkId = newWorkId;
        this.projectId = projectId;
        this.activityId = activityId;
        this.duration = duration;
        this.newProjectId = newProjectId;
        this.newActivityId = newActivityId;
    }

    @Override
    public final void run() {
        // A snapshot is iterated so listeners may add or remove themselves inside
        // onWorkStoppedAndStarted; the duration sent is the value given to the constructor, not
        // recomputed here.
        final List<WorkListener> listeners = new ArrayList<WorkListener>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onWorkStoppedAndStarted(this.projectId, this.activityId, this.duration, this.newProjectId, this.newActivityId);
        }
    }

}
