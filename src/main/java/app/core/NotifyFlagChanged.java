package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * byId picks the callback. True sends the id to onWorkDeleted. False sends timestamp and flag to
 * onPauseChanged.
 */
final class NotifyFlagChanged implements Runnable {

    final WorkRepository store;

    final boolean byId;
    final long id;

    final long start;
    final long stop;

    final long timestamp;
    final boolean flag;

    NotifyFlagChanged(WorkRepository store, boolean byId, long id, long start, long stop, long timestamp, boolean flag) {
        this.store = store;
        this.byId = byId;
        this.id = id;
        this.start = start;
        this.stop = stop;
        this.timestamp = timestamp;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // A copy, so callbacks can change the listener list safely.
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            if (this.byId) {
                listener.onWorkDeleted(this.id);
            } else {
                listener.onPauseChanged(this.timestamp, this.flag);
            }
        }
    }

}
