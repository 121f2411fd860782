/*
 * Maps action-bar navigation positions to admin fragments and shows them through
 * StarterActivity.showFragment.
 */
package app.starter;

import android.support.v7.app.ActionBar;
import app.admin.MonthTargetTimeFragment;
import app.admin.TargetTimeFragment;

final class AdminMenuListener implements ActionBar.OnNavigationListener {

	final StarterActivity activity;

    AdminMenuListener(final StarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
		// Position 0 shows TargetTimeFragment and 1 shows MonthTargetTimeFragment. Any other
		// position changes nothing, and false is returned in every case.
		switch (itemPosition) {
			case 0:
				this.activity.showFragment(TargetTimeFragment.class);
				break;
			case 1:
				this.activity.showFragment(MonthTargetTimeFragment.class);
				break;
		}
		return false;
	}
}
