package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the work id, start and stop to onWorkStarted. It iterates a copy, so callbacks may change
 * the listener list.
 */
final class NotifyRangeChanged implements Runnable {

    final WorkRepository store;
    final long workId;
    final long start;
    final long end;
    final long stop;

    NotifyRangeChanged(final WorkRepository store, final long workId, final long start, final long end,
                       final long stop) {
        this.store = store;
        this.workId = workId;
        this.start = start;
        this.end = end;
        this.stop = stop;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onWorkStarted(this.workId, this.start, this.stop);
        }
    }
}
