/*
 * Shows one period's project pie. loadPage starts LoadProjectSummaryTask, which reads this page's
 * parentFragment for period rules and formatting. The parent is passed in on creation and found
 * again by class name after recreation.
 */
package lc.st.statistics;

import android.os.Bundle;

import app.ui.FragmentFinder;
import app.ui.PeriodFragment;
import app.ui.PeriodPageFragment;

public final class ProjectPieStatisticsPage extends PeriodPageFragment {

    ProjectsPeriodFragment parentFragment;

    public ProjectPieStatisticsPage(ProjectsPeriodFragment parent) {
        this.parentFragment = parent;
    }

    /**
     * Used when the framework recreates the page; parentFragment is then restored in onCreate.
     */
    public ProjectPieStatisticsPage() {
    }

    @Override public final void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // The parent is found by the class name saved below, before the base onCreate runs, so
            // it is already set at that point.
            this.parentFragment = (ProjectsPeriodFragment) FragmentFinder.findFragmentByTag(this.getActivity(), savedInstanceState.getString("topLevelTagName"));

        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void loadPage() {
        new LoadProjectSummaryTask(this).execute(new Void[0]);
    }


    @Override public final void onSaveInstanceState(Bundle outState) {

        // The parent's class name is saved because it is also the parent's fragment tag, set as
        // the tab tag in the tabbed statistics fragments.
        outState.putString("topLevelTagName", this.parentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }

    @Override protected final PeriodFragment getPeriodFragment() {
        return this.parentFragment;
    }
}
