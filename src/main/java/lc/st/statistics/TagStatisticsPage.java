/*
 * Shows one period's tag totals. loadPage starts LoadTagSummaryTask, which takes period rules and
 * the formatter from this page's parentFragment. The parent is passed in on creation and found
 * again by class name after recreation.
 */
package lc.st.statistics;

import android.os.Bundle;

import app.ui.FragmentFinder;
import app.ui.PeriodFragment;
import app.ui.PeriodPageFragment;

public final class TagStatisticsPage extends PeriodPageFragment {

    TagsPeriodFragment parentFragment;

    public TagStatisticsPage(TagsPeriodFragment parent) {
        this.parentFragment = parent;
    }

    /**
     * The framework uses this constructor when it recreates the page; onCreate then restores
     * parentFragment.
     */
    public TagStatisticsPage() {
    }

    @Override public final void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // The parent is looked up by its saved class name, its fragment tag, before the base
            // onCreate runs.
            this.parentFragment = (TagsPeriodFragment) FragmentFinder.findFragmentByTag(this.getActivity(), savedInstanceState.getString("topLevelTagName"));

        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void loadPage() {
        new LoadTagSummaryTask(this).execute(new Void[0]);
    }


    @Override public final void onSaveInstanceState(Bundle outState) {

        // The parent's class name is saved because it matches the tab tag under which the parent
        // was added.
        outState.putString("topLevelTagName", this.parentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }

    @Override protected final PeriodFragment getPeriodFragment() {
        return this.parentFragment;
    }
}
