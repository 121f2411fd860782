package app.admin;

import android.view.MenuItem;

final class EditTargetTimeMenuListener implements MenuItem.OnMenuItemClickListener {
	final TargetTimeMultiChoiceListener owner;

	EditTargetTimeMenuListener(final TargetTimeMultiChoiceListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem mi) {
		// Goes from listener to fragment to the fragment's MonthTargetTimeFragment, then calls editTargetTimes.
		owner.owner.owner.editTargetTimes();
		return true;
	}
}
