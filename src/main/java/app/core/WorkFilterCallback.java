/*
 * Adjusts a WorkChange while work is saved. When a project is active and the saved work is the
 * active one, it returns a new change built with byte 0 that carries the work's ids and current
 * duration. Otherwise the change passes through unchanged.
 */
package app.core;

final class WorkFilterCallback implements WorkChangeModifier {
    final WorkRunnable task;

    WorkFilterCallback(final WorkRunnable task) {
        this.task = task;
    }

    @Override
    public final WorkChange modify(final Work work, final WorkChange change) {
        WorkChange result = change;
        // Both conditions must hold. Saving any other work leaves the change untouched.
        if (task.manager.state.hasActiveProject()) {
            if (task.manager.state.getActiveWorkId() == work.id) {
                result = new WorkChange(task.manager, (byte) 0);
                result.workId = work.id;
                result.projectId = work.projectId;
                result.activityId = work.activityId;
                result.elapsedTime = work.getDuration();
            }
        }
        return result;
    }
}
