/*
 * Handles the add menu item by opening the time card's new-work dialog with project selection
 * shown and startNewlyAdded off; returning true consumes the click.
 */
package app.timecard;

import android.view.MenuItem;

final class AddWorkClickListener implements MenuItem.OnMenuItemClickListener {
	final TimecardFragment fragment;
	AddWorkClickListener(TimecardFragment timecardFragment) {
		super();
		this.fragment = timecardFragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.showNewWorkDialog(true, false);
		return true;
	}
}
