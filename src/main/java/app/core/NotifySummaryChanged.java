package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls onSummaryChanged on each listener, iterating a copy of the list.
 */
final class NotifySummaryChanged implements Runnable {

    final WorkRepository store;

    NotifySummaryChanged(final WorkRepository store) {
        this.store = store;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<WorkListener>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onSummaryChanged();
        }
    }

}
