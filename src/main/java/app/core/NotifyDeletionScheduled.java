/*
 * Runnable that tells every WorkRepository listener that a deletion was scheduled for an id.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the id to onDeletionScheduled on each listener, iterating a copy of the list.
 */
final class NotifyDeletionScheduled implements Runnable {

    final WorkRepository store;
    final long id;

    NotifyDeletionScheduled(final WorkRepository store, final long id) {
        this.store = store;
        this.id = id;
    }

    @Override
    public final void run() {
        // The copy lets a listener add or remove listeners during its callback without disturbing
        // this loop.
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onDeletionScheduled(this.id);
        }
    }

}
