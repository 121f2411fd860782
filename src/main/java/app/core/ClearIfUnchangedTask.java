/*
 * Deletes a work only while its scheduled deletion still carries the time captured when this task
 * was built, so a cancelled or rescheduled deletion turns this queued run into a no-op.
 */
package app.core;

final class ClearIfUnchangedTask implements Runnable {

    final WorkRepository tracker;
    final long workId;
    final long expectedStart;

    ClearIfUnchangedTask(WorkRepository tracker, long workId, long expectedStart) {
        this.tracker = tracker;
        this.workId = workId;
        this.expectedStart = expectedStart;
    }

    public final void run() {
        Long scheduledTime = tracker.scheduledDeletions.get(workId);
        if (scheduledTime != null && scheduledTime == expectedStart) {
            tracker.deleteWork(workId);
        }
    }

}
