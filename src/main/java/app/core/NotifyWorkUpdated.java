package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends project, activity, start, stop and flag to onWorkStopped.
 */
final class NotifyWorkUpdated implements Runnable {

    final WorkRepository store;

    final long workId;
    final long projectId;
    final long activityId;

    final long start;
    final long stop;
    final long flag;

    NotifyWorkUpdated(WorkRepository store, long workId, long projectId, long activityId, long start, long stop, long flag) {
        this.store = store;
        this.workId = workId;
        this.projectId = projectId;
        this.activityId = activityId;
        this.start = start;
        this.stop = stop;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Iterates a copy, so listeners may register or unregister during the callback.
        final List<WorkListener> listeners = new ArrayList<WorkListener>(this.store.listeners);
        for (final WorkListener listener : listeners) {
            listener.onWorkStopped(this.projectId, this.activityId, this.start, this.stop, this.flag);
        }
    }

}
