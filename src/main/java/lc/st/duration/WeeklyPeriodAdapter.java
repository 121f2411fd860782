/*
 * Week-based duration list adapter: the period start moves back to the week start that TimeUtils
 * computes for the adapter's context, and the end is seven days later.
 */
package lc.st.duration;

import android.content.Context;

import java.util.Calendar;

import app.ui.TimeUtils;

final class WeeklyPeriodAdapter extends DurationListAdapter {
   final WeeklySheetListFragment outer;

   WeeklyPeriodAdapter(WeeklySheetListFragment outer, Context context, long startTime, String probeValue) {
      super(context, startTime, probeValue);
      this.outer = outer;
   }

   @Override
   protected void adjustToPeriodStart(Calendar gc) {
      // go back to begin of week
      gc.setTimeInMillis(TimeUtils.startOfWeek(context, gc.getTimeInMillis()));
   }

   @Override
   protected void adjustToPeriodEnd(Calendar gc) {
      // Adding one WEEK_OF_MONTH adds seven days, crossing month ends.
      gc.add(Calendar.WEEK_OF_MONTH, +1);
   }
}
