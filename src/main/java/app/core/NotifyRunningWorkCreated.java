package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the work id and project id to onRunningWorkCreated. It iterates a copy, so callbacks may change the
 * listener list.
 */
final class NotifyRunningWorkCreated implements Runnable {

    final WorkRepository store;
    final long workId;
    final long projectId;
    final long activityId;

    NotifyRunningWorkCreated(final WorkRepository store, final long workId, final long projectId, final long activityId) {
        this.store = store;
        this.workId = workId;
        this.projectId = projectId;
        this.activityId = activityId;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onRunningWorkCreated(this.workId, this.projectId);
        }
    }
}
