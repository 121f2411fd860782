package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the id to onDeletionUnscheduled on each listener, iterating a copy of the list.
 */
final class NotifyDeletionUnscheduled implements Runnable {

    final WorkRepository store;
    final long id;

    NotifyDeletionUnscheduled(final WorkRepository store, final long id) {
        this.store = store;
        this.id = id;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onDeletionUnscheduled(this.id);
        }
    }
}
