/*
 * Confirmation step of the target-time reset: MonthTargetTimeFragment.confirmReset sets its title,
 * message and action text, and only the positive answer starts the reset.
 */
package app.admin;

import app.ui.ConfirmDialogFragment;
import app.ui.FragmentFinder;

/**
 * On positive confirmation, hands the MonthTargetTimeFragment found through FragmentFinder to resetTargetTimes.
 */
public final class ResetTargetTimesDialog extends ConfirmDialogFragment {
	@Override
	protected final void onPositive() {
		final MonthTargetTimeFragment monthFragment = FragmentFinder.findFragment(getActivity(), MonthTargetTimeFragment.class);
		monthFragment.resetTargetTimes();
	}
}
