/*
 * Hosts a horizontally scrollable strip of tabs, one child fragment per tab, and serves as their
 * TimeSource. setElapsed stores the value in periodStart and forwards it to the page named by
 * currentTabTag. getElapsed reads from that page when it exists and otherwise falls back to
 * periodStart. currentTabTag is set in onCreateView, saved in onSaveInstanceState and updated
 * after each switch by TabScrollRunnable, which TabChangeListener posts. Subclasses supply the
 * tabs through addTabs.
 */
package lc.st.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import app.ui.TimeSource;
import lc.st.pro.R;

public abstract class TabbedStatisticsFragment extends Fragment implements TimeSource {

    /**
     * Updated on every setElapsed, so it stays usable whenever no current page can be found.
     */
    private long periodStart;

    FragmentTabHost tabHost;
    /**
     * Tag of the current tab, which is also its child fragment's tag; it lags behind during a
     * switch until TabScrollRunnable runs.
     */
    String currentTabTag;

    @Override
    public final void setElapsed(long amount) {
        this.periodStart = amount;

        if (tabHost != null && currentTabTag != null)
            shiftElapsed(this.getChildFragmentManager().findFragmentByTag(this.currentTabTag), amount);
    }

    private void shiftElapsed(Fragment existingPage, long amount) {
        if (existingPage instanceof TimeSource) {
            TimeSource page = (TimeSource) existingPage;
            page.setElapsed(amount);
        }
    }

    @Override
    public final long getElapsed() {
        // The stored value is used before the view exists, before a tab is known, and when the
        // tab's fragment is missing or is not a TimeSource.
        return tabHost != null && currentTabTag != null ? getElapsedTimeForTab(this.getChildFragmentManager().findFragmentByTag(this.currentTabTag)) : this.periodStart;
    }

    private long getElapsedTimeForTab(Fragment existingPage) {
        if (existingPage instanceof TimeSource) {
            return ((TimeSource) existingPage).getElapsed();
        } else {
            return this.periodStart;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("currentTabTag", currentTabTag);
        super.onSaveInstanceState(outState);
    }

    protected abstract void addTabs(FragmentTabHost tabs);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.tabbed_layout, null);
        // Setup must come before addTabs, because FragmentTabHost needs its fragment manager and
        // content container before any tab is added.
        tabHost.setup(this.getActivity(), this.getChildFragmentManager(), R.id.tabbed_layout_content);
        addTabs(tabHost);
        // A fresh start takes the first tab added; after recreation the saved tag is used instead.
        if (savedInstanceState == null)
            currentTabTag = tabHost.getCurrentTabTag();
        else
            currentTabTag = savedInstanceState.getString("currentTabTag");

        final TabWidget tabWidget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        tabHost.setOnTabChangedListener(new TabChangeListener(this, tabWidget));

        final int titlePadding = this.getResources().getDimensionPixelSize(R.dimen.triple_space);

        // Zero weight and wrap-content width keep each tab at its natural size inside the scroll
        // view instead of splitting the width evenly.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View tab = tabWidget.getChildTabViewAt(i);
            View title = tab.findViewById(android.R.id.title);

            tab.setFocusableInTouchMode(true);

            ((LinearLayout.LayoutParams) tab.getLayoutParams()).weight = 0f;
            ((LinearLayout.LayoutParams) tab.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;

            if (title != null) {
                TextView txtView = (TextView) tab.findViewById(android.R.id.title);
                // Only the horizontal padding becomes triple_space; top and bottom keep the tab's
                // own padding.
                txtView.setPadding(
                        titlePadding, tab.getPaddingTop(),
                        titlePadding, tab.getPaddingBottom()
                );
            }
        }

        return tabHost;
    }
}
