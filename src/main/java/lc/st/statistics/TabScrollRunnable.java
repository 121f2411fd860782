/*
 * Runs after a tab switch, on the activity's handler: it records the new tab as current and
 * scrolls the horizontal tab strip so that the selected tab is in view.
 */
package lc.st.statistics;

import android.view.View;
import android.widget.HorizontalScrollView;

import app.ui.AppUtil;
import lc.st.pro.R;

final class TabScrollRunnable implements Runnable {

    final TabChangeListener listener;
    final String tabId;

    TabScrollRunnable(TabChangeListener listener, String tabId) {
        this.listener = listener;
        this.tabId = tabId;
    }

    @Override
    public final void run() {
        // From here on, the fragment's setElapsed and getElapsed reach the new tab's page.
        listener.fragment.currentTabTag = tabId;

        final View selectedTab = listener.tabWidget.getChildTabViewAt(listener.fragment.tabHost.getCurrentTab());
        final HorizontalScrollView scrollView = (HorizontalScrollView) listener.fragment.tabHost.findViewById(R.id.tabbed_layout_scroll_view);

        AppUtil.scrollToView(selectedTab, scrollView);
    }

}
