/*
 * Adapter for WorkChooserFragment's recent-work list inside a PeriodPagerFragment dialog. In
 * editing mode a click saves a restarted copy and then closes the dialog; otherwise the dialog
 * gets the picked work and its pager moves to page 1.
 */
package app.timecard;

import android.content.Context;

import app.ui.PeriodPagerFragment;
import app.core.Work;

final class WorkChooserAdapter extends WorkListAdapter {
	private final WorkChooserFragment fragment;

	WorkChooserAdapter(WorkChooserFragment fragment, Context ctx, boolean editing) {
		super(ctx, editing);
		this.fragment = fragment;
	}

	@Override
	protected void onWorkUpdated() {
		// After a copy was saved, the dialog is closed.
		PeriodPagerFragment dialog = (PeriodPagerFragment) fragment.getParentFragment();
		dialog.dismiss();
	}

	@Override
	protected void onWorkSelected(Work work) {
		PeriodPagerFragment dialog = (PeriodPagerFragment) fragment.getParentFragment();
		dialog.work = work;
		// An empty pager adapter is told to recount first, so page 1 exists before it is selected.
		if (dialog.pagerAdapter.getCount() == 0) {
			dialog.pagerAdapter.notifyDataSetChanged();
		}
		dialog.pager.setCurrentItem(1);
	}

}
