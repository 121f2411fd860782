package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls onTargetTimesChanged on each listener, iterating a copy of the list.
 */
final class NotifyTargetTimesChanged implements Runnable {

    final WorkRepository store;

    NotifyTargetTimesChanged(final WorkRepository store) {
        this.store = store;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onTargetTimesChanged();
        }
    }

}
