package app.admin;

import app.ui.ConfirmDialogFragment;
import app.ui.FragmentFinder;

/**
 * On positive confirmation, hands the MainActivity found through FragmentFinder to access$200.
 */
public final class ClearTargetTimeSelectionTask extends ConfirmDialogFragment {
	@Override
	protected final void onPositive() {
		final MainActivity mainActivity = FragmentFinder.findFragment(D, MainActivity.class);
		MainActivity.access$200(mainActivity);
	}
}
