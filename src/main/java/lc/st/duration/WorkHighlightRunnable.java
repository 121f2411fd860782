/*
 * Deferred highlight for one work on the time card. When run, it finds the work's item in the
 * card's period fragment and plays the scale_to_oversize animation on it, loaded with the daily
 * page's activity. If no item is found, nothing happens.
 */
package lc.st.duration;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.core.Work;
import lc.st.pro.R;
import app.timecard.TimecardFragment;
import app.timecard.WorkItem;

final class WorkHighlightRunnable implements Runnable {
   final DailySheetListFragment outer;
   final TimecardFragment controller;
   final Work work;

   WorkHighlightRunnable(DailySheetListFragment outer, TimecardFragment controller, Work work) {
      this.outer = outer;
      this.controller = controller;
      this.work = work;
   }

   @Override
   public void run() {
      final WorkItem workItem = controller.getPeriodFragment().findWorkItem(work.id);
      if (null != workItem) {
         final Animation anim = AnimationUtils.loadAnimation(outer.getActivity(), R.anim.scale_to_oversize);

         workItem.startAnimation(anim);
      }
   }
}
