/*
 * Base page fragment for one period of the time sheet, holding the parent sheet and the list
 * adapter. loadPage starts a LoadTask, which creates the adapter via createAdapter on the first
 * load and fills it. The no-argument constructor leaves sheet null, so the sheet's class name is
 * saved as a fragment tag and the sheet is looked up again when the fragment is recreated.
 */
package lc.st.duration;

import android.os.Bundle;
import android.widget.ExpandableListView;

import app.ui.FragmentFinder;
import app.ui.PeriodFragment;
import app.ui.PeriodPageFragment;

public abstract class DurationFragment extends PeriodPageFragment {

	TimeSheetFragment sheet;
	WorkListAdapter adapter;

	public DurationFragment() {
	}

	public DurationFragment(final TimeSheetFragment sheet) {
		this.sheet = sheet;
	}

	@Override
	protected final PeriodFragment getPeriodFragment() {
		return sheet;
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// onCreate uses this class name as the tag to find the sheet again.
		outState.putString("topLevelTagName", sheet.getClass().getName());
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			final String topLevelTagName = savedInstanceState.getString("topLevelTagName");
			// Restored before super.onCreate so that sheet is set before the base class runs.
			sheet = (TimeSheetFragment) FragmentFinder.findFragmentByTag(getActivity(), topLevelTagName);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void loadPage() {
		new LoadTask(DurationFragment.this).execute();
	}

	/**
	 * Hook that LoadTask calls with a newly inflated list before it attaches the adapter.
	 */
	protected void onListCreated(ExpandableListView createdList) {
	}

	/**
	 * Called from LoadTask.doInBackground, off the main thread.
	 */
	protected abstract WorkListAdapter createAdapter(long time);

}
