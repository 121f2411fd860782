/*
 * Runnable that reports a pause state change to each WorkListener registered on the store,
 * choosing the callback by the paused flag. It reads the listener list once, when run starts, into
 * a copy.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * paused picks the callback. True sends pausedWorkId to onPauseStarted. False sends resumedWorkId
 * and longEnough to onPauseEnded.
 */
final class NotifyFlagChanged implements Runnable {

    final WorkRepository store;

    final boolean paused;
    final long pausedWorkId;

    final long projectId;
    final long activityId;

    final long resumedWorkId;
    final boolean longEnough;

    NotifyFlagChanged(WorkRepository store, boolean paused, long pausedWorkId, long projectId, long activityId, long resumedWorkId, boolean longEnough) {
        this.store = store;
        this.paused = paused;
        this.pausedWorkId = pausedWorkId;
        this.projectId = projectId;
        this.activityId = activityId;
        this.resumedWorkId = resumedWorkId;
        this.longEnough = longEnough;
    }

    @Override
    public final void run() {
        // Iterating a copy lets a callback register or unregister listeners without disturbing
        // this loop; listeners added during the loop are not called this time.
        final List<WorkListener> listeners = new ArrayList<>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            if (this.paused) {
                listener.onPauseStarted(this.pausedWorkId);
            } else {
                listener.onPauseEnded(this.resumedWorkId, this.longEnough);
            }
        }
    }

}
