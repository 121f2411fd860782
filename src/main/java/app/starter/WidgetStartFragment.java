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
		// showDuration is cleared at construction, before any lifecycle callback runs.
		showDuration = false;
	}

	@Override
	protected final Context createThemedContext() {
		int theme;
		// Theme setting 2 selects the light style; any other value uses the default style.
		if (Settings2.getInstance(activity).getTheme() == 2) {
			theme = R.style.Swipetimes_Light;
		} else {
			theme = R.style.Swipetimes;
		}
		return new ContextThemeWrapper(this.activity, theme);
	}

	@Override
	protected final void cancelDialog() {
		// Cancelling finishes the whole host activity.
		this.activity.finish();
	}

	@Override
	protected final FrameLayout createFrame(LayoutInflater inflater) {
		return (FrameLayout) inflater.inflate(R.layout.work_qualification_from_widget, null);
	}

	@Override
	protected final void updateWork(long id, long endTime) {
		WorkRepository workRepository = WorkRepository.getInstance(this.activity);
		workRepository.startWork(id, endTime);
		// Pending work is flushed before finish, while the activity context is still live.
		workRepository.flushPending();
		this.activity.finish();
	}

	@Override
	protected final ProjectSelectionFragment createProjectPicker() {
		ProjectSelectionFragment projectPicker = super.createProjectPicker();
		projectPicker.titleResource = R.string.start_tracking;
		return projectPicker;
	}
}
