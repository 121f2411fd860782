/*
 * On each tab switch, hands the newly shown page the current elapsed value, then posts a
 * TabScrollRunnable to the host activity's handler to finish the switch.
 */
package lc.st.statistics;

import android.support.v4.app.Fragment;
import android.widget.TabHost;
import android.widget.TabWidget;

import app.ui.TimeSource;
import app.starter.StarterActivity;

final class TabChangeListener implements TabHost.OnTabChangeListener {

    final TabbedStatisticsFragment fragment;
    final TabWidget tabWidget;

    TabChangeListener(TabbedStatisticsFragment fragment, TabWidget tabWidget) {
        this.fragment = fragment;
        this.tabWidget = tabWidget;
    }
    /**
     * currentTabTag still names the previous tab here, since TabScrollRunnable updates it later,
     * so getElapsed returns the old page's value and the new page takes it over. A page not
     * created yet is skipped. The host activity must be a StarterActivity.
     */
    @Override public final void onTabChanged(String tabId) {
        Fragment existingPage = fragment.getChildFragmentManager().findFragmentByTag(tabId);
        if (existingPage instanceof TimeSource) {
            ((TimeSource) existingPage).setElapsed(fragment.getElapsed());
        }

        ((StarterActivity) fragment.getActivity()).handler.post(new TabScrollRunnable(TabChangeListener.this, tabId));
    }
}
