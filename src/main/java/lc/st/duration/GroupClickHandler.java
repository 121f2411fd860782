package lc.st.duration;

import android.view.View;
import android.widget.ExpandableListView;

import app.core.Work;
import app.timecard.ConfigProvider;
import app.timecard.TimecardFragment;

final class GroupClickHandler implements ExpandableListView.OnGroupClickListener {
   final DailySheetListFragment outer;
   final ExpandableListView list;

   GroupClickHandler(DailySheetListFragment outer, ExpandableListView list) {
      this.outer = outer;
      this.list = list;
   }

   /**
    * When the user clicks a group, scrolls the main time card to that work.
    */
   @Override
   public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
      // The group index must be packed and then converted to a flat position. The flat list also
      // counts expanded child rows.
      long elementPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
      // packed position to the list's flat position
      int flatListPosition = parent.getFlatListPosition(elementPosition);

      Object clickedItem = parent.getItemAtPosition(flatListPosition);

      // Uses the list passed at construction rather than the parent argument.
      final WorkListAdapter adapter = (WorkListAdapter) list.getExpandableListAdapter();
      final Work work = adapter.findWorkFor(clickedItem);

      // Header rows yield null, so clicking them does nothing.
      if(work != null) {
         final ConfigProvider configProvider = outer.sheet;
         // Work is shown only when the host provides a time card.
         TimecardFragment timecard = configProvider.getTimecard();
         if(timecard != null) {
            timecard.scrollToWork(work.id);
         }
      }
      return false; // false = do not consume click event
   }
}
