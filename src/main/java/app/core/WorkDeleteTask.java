/*
 * Deletes a work record at once. If it was the active work, it clears the persisted state and
 * fires a stop event. It then refreshes widgets and fires the deletion event.
 */
package app.core;

final class WorkDeleteTask implements Runnable {
    final WorkRepository manager;
    final long workId;

    WorkDeleteTask(final WorkRepository manager, final long workId) {
        this.manager = manager;
        this.workId = workId;
    }

    @Override
    public final void run() {
        WorkRepository.deleteWorkNow(manager, workId);

        if (manager.state.getActiveWorkId() == workId) {
            // Ids are read before clearAndPersist, so the stop event carries the values from
            // before the clear, with -1 as the last argument.
            final long projectId = manager.state.getActiveProjectId();
            final long activityId = manager.state.getActiveActivityId();
            manager.state.clearAndPersist();
            manager.fireWorkStopped(workId, projectId, activityId, -1);
        }
        manager.refreshWidgets();
        manager.fireWorkDeleted(workId);
    }
}
