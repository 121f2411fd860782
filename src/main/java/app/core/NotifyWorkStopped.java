package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the work id, project id and duration to onWorkStopped. It iterates a copy, so callbacks may change
 * the listener list.
 */
final class NotifyWorkStopped implements Runnable {

    final WorkRepository store;
    final long workId;
    final long projectId;
    final long activityId;
    final long duration;

    NotifyWorkStopped(final WorkRepository store, final long workId, final long projectId, final long activityId,
                       final long duration) {
        this.store = store;
        this.workId = workId;
        this.projectId = projectId;
        this.activityId = activityId;
        this.duration = duration;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onWorkStopped(this.workId, this.projectId, this.duration);
        }
    }
}
