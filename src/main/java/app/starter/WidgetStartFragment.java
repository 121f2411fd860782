/*
 * Variant of ChangeWorkDialog for starting work from a widget. It hides the done button, uses a
 * widget-specific layout and a start-tracking project picker title, and picks a theme from the
 * settings. Both cancelling and starting work finish the host activity.
 */
package app.starter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import app.ui.ProjectSelectionFragment;
import app.ui.Settings2;
import app.core.WorkRepository;
import lc.st.pro.R;
import app.timecard.ChangeWorkDialog;

public final class WidgetStartFragment extends ChangeWorkDialog {
	public WidgetStartFragment() {
		showDoneButton = false;
	}

	@Override
	public final Context getActivityContext() {
		int theme;
		// Theme setting 2 selects the light style; every other value uses the default style.
		if (Settings2.getInstance(getActivity()).getTheme() == 2) {
			theme = R.style.Swipetimes_Light;
		} else {
			theme = R.style.Swipetimes;
		}
		return new ContextThemeWrapper(getActivity(), theme);
	}

	@Override
	public final void cancelDialog() {
		// Cancelling closes the whole host activity, not just the dialog.
		getActivity().finish();
	}

	@Override
	public final FrameLayout createFrame(LayoutInflater inflater) {
		return (FrameLayout) inflater.inflate(R.layout.work_qualification_from_widget, null);
	}

	@Override
	public final void updateWork(long id, long endTime) {
		WorkRepository workRepository = WorkRepository.getInstance(getActivity());
		// Pending repository work is flushed before the activity finishes, so the started work is
		// handed on while the activity is still alive.
		workRepository.startWork(id, endTime);
		workRepository.flushPending();
		getActivity().finish();
	}

	@Override
	public final ProjectSelectionFragment createProjectSelectionFragment() {
		// Reuses the parent's picker and only changes its title to the start-tracking string.
		ProjectSelectionFragment projectPicker = super.createProjectSelectionFragment();
		projectPicker.titleResource = R.string.start_tracking;
		return projectPicker;
	}
}
