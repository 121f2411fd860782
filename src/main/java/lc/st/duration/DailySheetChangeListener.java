package lc.st.duration;

import app.core.WorkListener;

/**
 * Reloads the page at the current time whenever work is started, stopped, created, deleted,
 * restored, or changes project, pause state or tag removal.
 */
final class DailySheetChangeListener implements WorkListener {
   final DailySheetFragment outer;

   DailySheetChangeListener(DailySheetFragment outer) {
      this.outer = outer;
   }

   @Override
   public void onTagChanged(long id) {}
   @Override
   public void onTagRemoved(long id) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onAllStopped() {}
   @Override
   public void onRestored(long remainingPaused) {
      outer.findPageAtTime().loadPage();
   }

   @Override
   public void onWorkStopped(long workId, long start, long stop, long projectId, long tagIdsHash) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onWorkDeleted(final long workId) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onWorkUpdated(final long workId) {}
   @Override
   public void onWorkCreated(long workId, long start, long stop) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onWorkStarted(long workId, long start, long projectId) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onPaused() {}

   @Override
   public void onPauseChanged(long workId, boolean editCommentOpened) {
      outer.findPageAtTime().loadPage();
   }
   @Override
   public void onProjectChanged(long workId, long projectId) {
      outer.findPageAtTime().loadPage();
   }
}
