/*
 * Waits for a layout pass in which the project list has child rows, then detaches itself and asks
 * ProjectSelectionFragment to scroll to the selected project.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

/** The first time the project list is laid out with rows, scrolls it to the selected project. */
final class ProjectSelectionLayoutListener implements View.OnLayoutChangeListener {
    final ProjectSelectionFragment fragment;

    ProjectSelectionLayoutListener(ProjectSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Rows are needed for the scroll offset, so it waits for a layout that has them.
        if (((ViewGroup) v).getChildCount() > 0) {
            // It is removed before scrolling, so no later layout, including one the scroll causes,
            // scrolls again.
            v.removeOnLayoutChangeListener(this);
            ProjectSelectionFragment.scrollToSelectedProject(fragment);
        }
    }
}
