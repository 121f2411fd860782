/*
 * Validates the current work and then reposts itself on the repository handler after the longDelay
 * setting. One post keeps it repeating, and the delay is read again on every run.
 */
package app.core;

import app.ui.Settings2;

final class PeriodicRefreshTask implements Runnable {
    final WorkRepository manager;

    PeriodicRefreshTask(final WorkRepository manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.validateCurrentWork();
        manager.handler.postDelayed(this, Settings2.getInstance(manager.context).longDelay);
    }
}
