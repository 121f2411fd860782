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
        manager.deleteWorkUnit(workId);

        // The ids are read before clear() wipes them. The stop event for the deleted current unit
        // then goes out with -1.
        if (manager.state.getWorkId() == workId) {
            final long projectId = manager.state.getProjectId();
            final long activityId = manager.state.getActivityId();
            manager.state.clear();
            manager.fireWorkStopped(workId, projectId, activityId, -1);
        }
        manager.refreshWidgets();
        manager.fireWorkDeleted(workId);
    }
}
