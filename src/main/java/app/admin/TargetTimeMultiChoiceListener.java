/*
 * Drives the list's multi-select action mode for target times. On creation it records the mode on
 * the page and wires the reset and edit menu items. The toolbar is hidden when the mode is
 * prepared and shown again when the mode ends. The title shows the number of checked days and is
 * refreshed on each check change and on prepare.
 */
package app.admin;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import app.ui.AppUtil;
import lc.st.pro.R;

final class TargetTimeMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
	final MonthTargetTimePage owner;

	TargetTimeMultiChoiceListener(final MonthTargetTimePage owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id, final boolean checked) {
		updateTitle(mode);
	}

	private void updateTitle(final ActionMode mode) {
		final int checkedCount = owner.itemList.getCheckedItemCount();
		// Only a count of exactly 1 uses the singular string. A count of 0 or 3 uses the plural
		// string, with the count formatted into it.
		int resId = checkedCount == 1 ? R.string.one_day_selected : R.string.n_days_selected;
		mode.setTitle(owner.getActivity().getString(resId, checkedCount));
	}

	@Override
	public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		owner.actionMode = mode;
		final MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.menu_target_time, menu);
		menu.findItem(R.id.menu_reset_target_time).setOnMenuItemClickListener(new ResetTargetTimeMenuListener(this));
		menu.findItem(R.id.menu_edit_target_time).setOnMenuItemClickListener(new EditTargetTimeMenuListener(this));
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		AppUtil.hideToolbar(owner.getActivity());
		updateTitle(mode);
		return true;
	}

	@Override
	public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		// Returns false, because clicks on the two items are handled by the listeners set in
		// onCreateActionMode.
		return false;
	}

	@Override
	public final void onDestroyActionMode(final ActionMode mode) {
		AppUtil.showToolbar(owner.getActivity());
	}
}
