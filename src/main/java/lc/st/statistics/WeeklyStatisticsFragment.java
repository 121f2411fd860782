/*
 * Builds the weekly statistics screen as a tabbed fragment with a WeeklyProjectsPage tab and a
 * WeeklyTagsPage tab. Tab setup, tab scrolling and the sharing of the elapsed value with the
 * current tab come from the base class, which calls addTabs while creating its view.
 */
package lc.st.statistics;

import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.AppUtil;
import app.ui.Listenable;
import lc.st.pro.R;

public class WeeklyStatisticsFragment extends TabbedStatisticsFragment implements Listenable, StatisticsMarker {

    public WeeklyStatisticsFragment() {
        setHasOptionsMenu(true);
    }



    @Override protected final void addTabs(FragmentTabHost tabHost) {

        // The class name is the tab tag, which the child fragment manager reuses as the fragment
        // tag, so pages can find this parent again after recreation.
        tabHost.addTab(tabHost.newTabSpec(WeeklyProjectsPage.class.getName()).setIndicator(createTabIndicator(R.string.all_projects)), WeeklyProjectsPage.class, null);
        tabHost.addTab(tabHost.newTabSpec(WeeklyTagsPage.class.getName()).setIndicator(createTabIndicator(R.string.all_tags)), WeeklyTagsPage.class, null);

    }

    @Override public final void onStart() {
        super.onStart();

        AppUtil.trackFragmentScreen(this, "Weekly statistics");
    }

    /**
     * The indicator is inflated without a parent, leaving it to the tab host to attach.
     */
    private View createTabIndicator(int resId) {
        View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.action_bar_tab, null);
        TextView text = (TextView) v.findViewById(android.R.id.title);
        text.setText(resId);
        return v;
    }

}
