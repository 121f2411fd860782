package app.admin;

import android.view.View;
import android.widget.ScrollView;

final class ProjectScrollOnLayoutListener implements android.view.View.OnLayoutChangeListener {
	final ProjectActivity activity;
	final ScrollView scrollView;

	ProjectScrollOnLayoutListener(final ProjectActivity activity, final ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void onLayoutChange(final View view, final int xStart, final int yStart, final int xEnd, final int yEnd, final int oldXStart, final int oldYStart, final int oldXEnd, final int oldYEnd) {
		// While activityAdded is set, every layout pass scrolls past the header. resetActivityAdded runs
		// on every layout change.
		if (activity.activityAdded) {
			scrollView.scrollTo(0, activity.headerView.getHeight());
		}
		activity.resetActivityAdded();
	}
}
