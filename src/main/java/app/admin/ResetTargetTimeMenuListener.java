package app.admin;

import android.view.MenuItem;

final class ResetTargetTimeMenuListener implements MenuItem.OnMenuItemClickListener {
	final TargetTimeMultiChoiceListener owner;

	ResetTargetTimeMenuListener(final TargetTimeMultiChoiceListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem mi) {
		// Goes from listener to fragment to the fragment's MonthTargetTimeFragment, then calls confirmReset.
		owner.owner.owner.confirmReset();
		return true;
	}
}
