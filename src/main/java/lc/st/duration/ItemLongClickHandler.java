/*
 * On a long press in a daily page, the pressed item is mapped to a Work through the list's
 * adapter. If that succeeds and the sheet has a time card, the card scrolls to the work and
 * receives a WorkHighlightRunnable as its pending action.
 */
package lc.st.duration;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import app.core.Work;
import app.timecard.ConfigProvider;
import app.timecard.TimecardFragment;

final class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
   final DailySheetListFragment outer;
   final ExpandableListView list;

   ItemLongClickHandler(DailySheetListFragment outer, ExpandableListView list) {
      this.outer = outer;
      this.list = list;
   }

   @Override
   public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      // position is already a flat list position, so no packed-position conversion is needed here.
      Object clickedItem = parent.getItemAtPosition(position);

      final WorkListAdapter adapter = (WorkListAdapter) list.getExpandableListAdapter();
      final Work work = adapter.findWorkFor(clickedItem);
      
      if(work != null) {
         final ConfigProvider configProvider = outer.sheet;
         TimecardFragment timecard = configProvider.getTimecard();
         if(timecard != null) {

            timecard.scrollToWork(work.id);
            
            timecard.pendingAction = new WorkHighlightRunnable(outer, timecard, work);

            configProvider.getStartSpec();
         }
      }
      // False leaves the long press unconsumed.
      return false;
   }
}
