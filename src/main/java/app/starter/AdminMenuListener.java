package app.starter;

import android.support.v7.app.c_2;
import app.admin.AdminFragment;
import app.admin.TargetTimeFragment;

final class AdminMenuListener implements c_2 {

	final StarterActivity activity;

    AdminMenuListener(final StarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean a(final int itemPosition) {
		switch (itemPosition) {
			case 0:
				this.activity.showFragment(TargetTimeFragment.class);
				break;
			case 1:
				this.activity.showFragment(AdminFragment.class);
				break;
		}
		// Returns false even after switching fragments, unlike the timesheet and statistics menu
		// listeners.
		return false;
	}
}
