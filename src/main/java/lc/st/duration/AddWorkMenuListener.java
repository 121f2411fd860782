/*
 * Handles a tap on the daily sheet's add menu item: the owning sheet, acting as ConfigProvider,
 * supplies its nested time card, which opens the new-work dialog. Without a time card the tap does
 * nothing.
 */
package lc.st.duration;

import android.view.MenuItem;

import app.timecard.ConfigProvider;
import app.timecard.TimecardFragment;

final class AddWorkMenuListener implements MenuItem.OnMenuItemClickListener {
   final DailySheetFragment outer;

   AddWorkMenuListener(DailySheetFragment outer) {
      this.outer = outer;
   }

   @Override
   public boolean onMenuItemClick(final MenuItem menuItem) {
      // The sheet itself is the ConfigProvider that holds the nested time card.
      ConfigProvider configProvider = outer;
      TimecardFragment timecard = configProvider.getTimecard();

      if(null != timecard) {
         timecard.showNewWorkDialog(true, false);
      }
      // True marks the click as handled even when no dialog was opened.
      return true;
   }
}
