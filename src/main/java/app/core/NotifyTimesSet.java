package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the work id and start to onProjectChanged. It iterates a copy, so callbacks may change the
 * listener list.
 */
final class NotifyTimesSet implements Runnable {

    final WorkRepository store;
    final long workId;
    final long start;
    final long stop;

    NotifyTimesSet(final WorkRepository store, final long workId, final long start, final long stop) {
        this.store = store;
        this.workId = workId;
        this.start = start;
        this.stop = stop;
    }

    @Override
    public final void run() {
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onProjectChanged(this.workId, this.start);
        }
    }
}
