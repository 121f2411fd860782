package app.admin;

import app.ui.ConfirmDialogFragment;
import app.ui.FragmentFinder;

/**
 * On positive confirmation, hands the MainActivity found through FragmentFinder to resetTargetTimes.
 */
public final class ClearTargetTimeSelectionTask extends ConfirmDialogFragment {
	@Override
	protected final void onPositive() {
		final MainActivity mainActivity = FragmentFinder.findFragment(getActivity(), MainActivity.class);
		mainActivity.resetTargetTimes();
	}
}
