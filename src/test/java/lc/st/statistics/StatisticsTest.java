/*
 * Drives the statistics screen through Robolectric and checks what its projects and tags tabs show
 * for seeded work. Each test seeds the data, opens drawer entry 2, may pick a period from the
 * action bar, then switches tabs through tab(). tab() runs the looper and then looks up the
 * current tab's PeriodFragment. table() and pie() flatten a page's views into strings, so one
 * assertEquals compares a whole screen, including tag bars and pie slices. The month test also
 * checks that paging one tab moves the period the other tab shows.
 */
package lc.st.statistics;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import app.ui.HorizontalFulfillmentView;
import app.ui.PeriodFragment;
import lc.st.duration.ReportsCase;
import lc.st.pro.R;

import static org.junit.Assert.assertEquals;

/**
 * Statistics as the drawer's "statistics" entry and the action bar's period list show them.
 * Robolectric's own TabHost stand-in leaves the tab strip empty; the two shadows below let the
 * real TabHost run, so the tabs are clicked as on a device.
 */
@Config(shadows = {StatisticsTest.RealTabHost.class, StatisticsTest.RealTabSpec.class},
        instrumentedPackages = "lc.st.statistics") // a sandbox of its own, so the shadows stay here
public class StatisticsTest extends ReportsCase {

    // With no @Implementation methods, this shadow replaces none of TabHost's methods, so the
    // framework's own tab code runs; extending ShadowViewGroup keeps the usual ViewGroup shadow
    // underneath.
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Empty for the same reason, so tab specs build their indicators and content with the
    // framework's code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Clicks tab 0 (projects) or 1 (tags) and returns its period pager. */
    private PeriodFragment tab(int index) {
        // Holds only while the statistics entry is open; any other content fails this cast with a
        // ClassCastException.
        TabbedStatisticsFragment stats = (TabbedStatisticsFragment) content();
        stats.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        // Lets the fragment work started by the tab change finish, so the lookup below finds the
        // fragment of the tab just chosen.
        runLooper();
        // A tab's fragment is found under that tab's tag, so the current tag gives the pager of
        // the visible tab.
        return (PeriodFragment) stats.getChildFragmentManager().findFragmentByTag(stats.tabHost.getCurrentTabTag());
    }

    /** The table's rows; a tag's bar shows as "bar <value>/<max> h". */
    private static List<String> table(PeriodFragment page) {
        ViewGroup table = (ViewGroup) pageView(page).findViewById(R.id.statistics_main_view_labels);
        // rows must give one entry per child, in child order, because the loop below overwrites
        // entry i with the bar of child i.
        List<String> rows = rows(table);
        for (int i = 0; i < table.getChildCount(); i++) {
            View bar = table.getChildAt(i).findViewById(R.id.statistics_main_view_fulfillment);
            if (bar != null) {
                HorizontalFulfillmentView b = (HorizontalFulfillmentView) bar;
                // Values are divided by 3600000 to give hours; for example, 5400000 over 9000000
                // becomes "bar 1.5/2.5 h".
                rows.set(i, "bar " + b.getValue() / 3600000f + "/" + b.getMaxValue() / 3600000f + " h");
            }
        }
        return rows;
    }

    /** The pie's slices as "<colour> <hours>", once the pie has grown to its goal values. */
    private static List<String> pie(PeriodFragment page) {
        List<String> out = new ArrayList<String>();
        for (PieSlice slice : ((PieGraph) pageView(page).findViewById(R.id.statistics_main_view_pie)).getSlices()) {
            // Fails while the pie is still animating, so the hours read are the ones finally
            // drawn; a delta of 0 demands exact equality.
            assertEquals(slice.getGoalValue(), slice.getValue(), 0f);
            // The colour is printed as ARGB hex, so 0xff00ff00 becomes "ff00ff00", and a goal of
            // 5400000 becomes "1.5".
            out.add(Integer.toHexString(slice.getColor()) + " " + slice.getGoalValue() / 3600000f);
        }
        return out;
    }

    @Test
    public void dailyStatisticsShowProjectPieAndTagBars() throws Exception {
        seed();
        openDrawerEntry(2);
        PeriodFragment projects = tab(0);
        ViewPager pager = (ViewPager) projects.getView().findViewById(R.id.period_pager_pager);
        // The pager ends at the current period, so the page opened first is the last one.
        assertEquals("today is the last page", pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        // Shares are taken of the overall total, for example 1.5 h of 2.5 h is 60.00% and 1 h is
        // 40.00%.
        assertEquals(Arrays.asList("Overall|2H 30′", "Beta|1H 30′|60.00%", "Alpha|1H|40.00%"), table(projects));
        assertEquals(Arrays.asList("ff00ff00 1.5", "ffff0000 1.0"), pie(projects));

        // On the tags tab, each tag row is followed by its bar, whose maximum is the overall total
        // of 2.5 h.
        assertEquals(Arrays.asList("Overall|2H 30′", "review|1H 30′|60.00%", "bar 1.5/2.5 h",
                "Without tags|1H|40.00%", "bar 1.0/2.5 h"), table(tab(1)));
    }

    @Test
    public void weeklyStatisticsCountEachWorkOnceOverallAndUnderEachOfItsTags() throws Exception {
        seed();
        openDrawerEntry(2);
        choosePeriod(1);
        PeriodFragment projects = tab(0);
        // For example, 5 h of 7.5 h is 66.67% and 1.5 h is 20.00%.
        assertEquals(Arrays.asList("Overall|7H 30′", "Alpha|5H|66.67%", "Beta|1H 30′|20.00%", "Gamma|1H|13.33%"),
                table(projects));
        assertEquals(Arrays.asList("ffff0000 5.0", "ff00ff00 1.5", "ff0000ff 1.0"), pie(projects));

        // A work with two tags counts under both, so the tag rows add up to 11.5 h of 7.5 h
        // (153.33%), while the overall total stays 7.5 h.
        assertEquals(Arrays.asList("Overall|7H 30′", "review|5H 30′|73.33%", "bar 5.5/7.5 h", "urgent|4H|53.33%",
                "bar 4.0/7.5 h", "Without tags|2H|26.67%", "bar 2.0/7.5 h"), table(tab(1)));
    }

    @Test
    public void monthlyStatisticsPageToPreviousAndNextMonth() throws Exception {
        seed();
        openDrawerEntry(2);
        choosePeriod(2);
        PeriodFragment projects = tab(0);
        // 7 h of 12 h is 58.33%; the list is reused below to check that paging back restores the
        // same table.
        List<String> may = Arrays.asList("Overall|12H", "Alpha|7H|58.33%", "Beta|3H|25.00%", "Gamma|2H|16.67%");
        assertEquals(may, table(projects));

        page(projects, -1);
        // The previous month holds no work, so its page shows only the empty-state text.
        assertEquals(Arrays.asList("No tracked times"), texts(pageView(projects)));
        page(projects, 1);
        assertEquals(may, table(projects));

        // the projects tab, shown again, takes over the month that the tags tab was paged to
        page(tab(1), -1);
        assertEquals(Arrays.asList("No tracked times"), texts(pageView(tab(0))));
    }
}
