package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the id to onWorkChanged on each listener, iterating a copy of the list.
 */
final class NotifyWorkChanged implements Runnable {

    final WorkRepository store;
    final long id;

    NotifyWorkChanged(final WorkRepository store, final long id) {
        this.store = store;
        this.id = id;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onWorkChanged(this.id);
        }
    }
}
