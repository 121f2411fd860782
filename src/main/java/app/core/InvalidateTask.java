/*
 * Sets the repository's cached summary to null, then calls scheduleRefresh on it.
 */
package app.core;

final class InvalidateTask implements Runnable {
    final WorkRepository manager;

    InvalidateTask(final WorkRepository manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.summary = null;
        manager.scheduleRefresh();
    }
}
