/*
 * Handles a tap on an activity toggle in a ProjectActivitiesScrollView. The tapped button becomes
 * the only unclickable one. If it is now on, work starts in WorkRepository for the view's project
 * and the button's activity id. Otherwise the active activity is cleared, the listener's
 * onCollapse runs and work auto-stops.
 */
package app.starter;

import android.view.View;

import app.core.WorkRepository;

final class ActivityClickListener implements View.OnClickListener {

    final ProjectActivitiesScrollView scrollView;

    ActivityClickListener(ProjectActivitiesScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View v) {
        WorkRepository repo = WorkRepository.getInstance(scrollView.getContext());
        // The cast holds because addActivity sets this listener only on StarterButtons.
        StarterButton ctrl = (StarterButton) v;
        ProjectActivitiesScrollView.updateButtonStates(scrollView, ctrl);
        if (ctrl.isChecked()) { // status is ON
            repo.startWork(scrollView.projectId, scrollView.idsByButton.get(ctrl));
            if (scrollView.activityListener != null)
                scrollView.idsByButton.get(ctrl).longValue();
        } else {
            repo.state.clearActivity();
            if (scrollView.activityListener != null) {
                ActivityListener listener = scrollView.activityListener;
                scrollView.idsByButton.get(ctrl).longValue();
                listener.onCollapse();
            }
            repo.autoStop();
        }
    }
}
