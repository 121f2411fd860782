/*
 * Sets up ChangeWorkDialog for adding work. It titles the project selection with the add-work
 * string, supplies a TrackedPeriodFragment for the time range and supplies a WorkChooserFragment
 * for history. Two flags, projectSelectionVisible and startNewlyAdded, are kept across recreation
 * through the saved-state bundle. They decide whether navigation, the time picker and the done
 * button appear.
 */
package app.timecard;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.ui.DebugLog;
import app.ui.ProjectSelectionFragment;
import app.ui.TimeFormatter;
import app.ui.TimeRangeFragment;
import app.ui.WorkHistoryFragment;
import lc.st.pro.R;

public final class AddWorkFragment extends ChangeWorkDialog {

	private final DebugLog log = DebugLog.forObject(this);
	boolean projectSelectionVisible = true;

	boolean startNewlyAdded = false;
	
	private TimeFormatter formatter;

	@Override
	protected final ProjectSelectionFragment createProjectSelectionFragment() {
		ProjectSelectionFragment newFragment = super.createProjectSelectionFragment();
		newFragment.titleResource = R.string.add_work;
		return newFragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// These keys must match those written in onSaveInstanceState. A missing key keeps the
		// field's current value: true for projectSelectionVisible and false for startNewlyAdded.
		if (savedInstanceState != null) {
			projectSelectionVisible = savedInstanceState.getBoolean(
					"projectSelectionVisible", projectSelectionVisible);
			startNewlyAdded = savedInstanceState.getBoolean(
					"startNewlyAddedWork", startNewlyAdded);
		}
		// This is set before super.onCreate, so anything the parent reads during its onCreate
		// already holds the restored flag.
		super.showDoneButton = !startNewlyAdded;
		formatter = new TimeFormatter(getActivity());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("projectSelectionVisible",
				projectSelectionVisible);
		savedInstanceState.putBoolean("startNewlyAddedWork", startNewlyAdded);
		super.onSaveInstanceState(savedInstanceState);
	}
	

	@Override
	protected final TimeRangeFragment createTimeRangeFragment() {

		return (TimeRangeFragment) Fragment.instantiate(getActivity(), TrackedPeriodFragment.class.getName(), null);
	}

	@Override
	protected final boolean hasTimePicker() {
		return !startNewlyAdded;
	}

	@Override
	protected final boolean hasNavigation() {
		return projectSelectionVisible;
	}

	@Override
	protected final WorkHistoryFragment createWorkHistoryFragment() {
		WorkHistoryFragment f = new WorkChooserFragment();
		// The chooser gets the same startNewlyAdded value that onCreate restored.
		f.startNewlyAdded = startNewlyAdded;
		return f;

	}
}
