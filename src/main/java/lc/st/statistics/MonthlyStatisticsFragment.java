/*
 * Builds the monthly statistics screen as a tabbed fragment with a MonthlyProjectsPage tab and a
 * MonthlyTagsPage tab. The base class sets up the tab host, calls addTabs while creating its view
 * and passes the elapsed value between the host and the current tab.
 */
package lc.st.statistics;

import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.AppUtil;
import app.ui.Listenable;
import lc.st.pro.R;

public class MonthlyStatisticsFragment extends TabbedStatisticsFragment implements Listenable, StatisticsMarker {

    public MonthlyStatisticsFragment() {
        setHasOptionsMenu(true);
    }



    @Override protected final void addTabs(FragmentTabHost tabHost) {

        // The tab tag is the page's class name; FragmentTabHost uses it as the child fragment's
        // tag, and ProjectPieStatisticsPage and TagStatisticsPage look their parent up by that
        // name after recreation.
        tabHost.addTab(tabHost.newTabSpec(MonthlyProjectsPage.class.getName()).setIndicator(createTabIndicator(R.string.all_projects)), MonthlyProjectsPage.class, null);
        tabHost.addTab(tabHost.newTabSpec(MonthlyTagsPage.class.getName()).setIndicator(createTabIndicator(R.string.all_tags)), MonthlyTagsPage.class, null);

    }

    @Override public final void onStart() {
        super.onStart();

        AppUtil.trackFragmentScreen(this, "Monthly statistics");
    }

    /**
     * Inflated without a parent; the tab host attaches the indicator itself.
     */
    private View createTabIndicator(int resId) {
        View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.action_bar_tab, null);
        TextView text = (TextView) v.findViewById(android.R.id.title);
        text.setText(resId);
        return v;
    }

}
