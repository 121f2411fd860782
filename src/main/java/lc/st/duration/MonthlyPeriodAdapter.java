/*
 * Month-based duration list adapter: the period starts on the first day of the given time's month
 * and ends one month later.
 */
package lc.st.duration;

import android.content.Context;

import java.util.Calendar;

final class MonthlyPeriodAdapter extends DurationListAdapter {
   final MonthlySheetListFragment outer;

   MonthlyPeriodAdapter(MonthlySheetListFragment outer, Context context, long startTime, String probeValue) {
      super(context, startTime, probeValue);
      this.outer = outer;
   }

   @Override
   protected void adjustToPeriodStart(Calendar gc) {
      gc.set(Calendar.DAY_OF_MONTH, 1); // first day of month
   }

   @Override
   protected void adjustToPeriodEnd(Calendar gc) {
      // From the 1st this lands on the 1st of the next month, for example 1 Mar to 1 Apr.
      gc.add(Calendar.MONTH, +1);
   }
}
