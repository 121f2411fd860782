/*
 * Runnable that tells each listener on the store about a finished work through onWorkCreated,
 * passing its id with its start and stop times.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

final class NotifyStoppedWorkCreated implements Runnable {

    final WorkRepository store;
    final long workId;
    final long projectId;
    final long activityId;
    final long start;
    final long stop;

    NotifyStoppedWorkCreated(final WorkRepository store, final long workId, final long projectId,
                       final long activityId, final long start, final long stop) {
        this.store = store;
        this.workId = workId;
        this.projectId = projectId;
        this.activityId = activityId;
        this.start = start;
        this.stop = stop;
    }

    @Override
    public final void run() {
        // The copy lets callbacks change store.listeners while this loop runs; only listeners
        // present when run starts are notified.
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onWorkCreated(this.workId, this.start, this.stop);
        }
    }
}
