/*
 * Each handled callback asks the owning sheet for its page at the current time and reloads it,
 * ignoring the event's arguments. The sheet registers this listener with the work repository in
 * onResume and removes it in onPause, so reloads happen only while the sheet is resumed.
 */
package lc.st.duration;

import app.core.WorkListener;

/**
 * Reloads the page at the current time whenever a work is created, started, stopped, switched,
 * changed or deleted, or a pause starts or ends.
 */
final class DailySheetChangeListener implements WorkListener {
   final DailySheetFragment outer;

   DailySheetChangeListener(DailySheetFragment outer) {
      this.outer = outer;
   }

   /**
    * Scheduling or unscheduling a deletion leaves the page as is; only onWorkDeleted reloads it.
    * Target-time and summary changes are ignored as well.
    */
   @Override
   public void onDeletionUnscheduled(long workId) {}
   @Override
   public void onWorkChanged(long workId) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onTargetTimesChanged() {}
   @Override
   public void onWorkDeleted(long workId) {
      outer.findPageAtTime().loadPage();
   }

   @Override
   public void onWorkStoppedAndStarted(long projectId, long activityId, long duration, long newProjectId, long newActivityId) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onPauseStarted(final long pausedWorkId) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onDeletionScheduled(final long workId) {}
   @Override
   public void onWorkCreated(long workId, long start, long stop) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onWorkStopped(long workId, long projectId, long duration) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onSummaryChanged() {}

   @Override
   public void onPauseEnded(long resumedWorkId, boolean longEnough) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onRunningWorkCreated(long workId, long projectId) {
      outer.findPageAtTime().loadPage();
   }
}
