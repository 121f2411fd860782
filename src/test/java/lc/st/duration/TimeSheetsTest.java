/*
 * Opens the time sheets through the main activity and compares their visible rows, flattened by
 * ReportsCase.rows, with the seeded works for today, this week, last week and the month.
 * openGroups taps every project group open, and expandedRows sorts the rows so weekly checks don't
 * depend on group order. The daily test also follows a tap into the time card and checks that a
 * new work appears without reopening the sheet.
 */
package lc.st.duration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.timecard.WorkItemModel;
import app.ui.PeriodFragment;

import static org.junit.Assert.assertEquals;

/** The time sheets as the drawer's "time sheets" entry and the action bar's period list show them. */
public class TimeSheetsTest extends ReportsCase {

    @Test
    public void dailySheetShowsProjectsActivitiesAndWorksAndTapScrollsTimeCard() throws Exception {
        seed();
        openDrawerEntry(1);
        DailySheetFragment sheet = (DailySheetFragment) content();
        ExpandableListView list = (ExpandableListView) pageView(sheet);
        // Child 0 is the Overall row, so child 1 is Beta's group.
        list.performItemClick(list.getChildAt(1), 1, 1); // opens Beta's activities
        runLooper();
        assertEquals(Arrays.asList("Overall|2H 30′", "Beta|1H 30′", "No specific activity/call|1H 30′", "Alpha|1H",
                "All records", "Beta/call/ review |13:00|14:30", "Alpha/Design/12.5 EUR taxi|15:00|16:00"), rows(list));

        // With Beta open, row 6 is the record of the taxi work.
        list.performItemClick(list.getChildAt(6), 6, 6); // the taxi work
        runLooper();
        // The time card's list is the first ListView found under its fragment's view.
        ListView card = (ListView) find(sheet.getTimecard().getPeriodFragment().getView());
        // The card's checked row must be the tapped work.
        assertEquals(taxiWork, ((WorkItemModel) card.getItemAtPosition(card.getCheckedItemPosition())).getWorkId());

        work(gamma, null, at(22, 16, 30), at(22, 17, 0), null); // the sheet follows new works
        runLooper();
        assertEquals(Arrays.asList("Overall|3H", "Beta|1H 30′", "No specific activity/call|1H 30′", "Alpha|1H",
                "Gamma|30′", "All records", "Beta/call/ review |13:00|14:30", "Alpha/Design/12.5 EUR taxi|15:00|16:00",
                "Gamma|16:30|17:00"), rows((ViewGroup) pageView(sheet)));
    }

    private static View find(View view) {
        // Depth-first: descends into groups that aren't ListViews and returns the first ListView
        // met, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? view : null;
    }

    /** Taps each project group open. */
    private static ExpandableListView openGroups(PeriodFragment sheet) {
        ExpandableListView list = (ExpandableListView) pageView(sheet);
        // Group 0 is Overall, so opening starts at group 1.
        for (int group = 1; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            // Each opened group pushes later ones down, so the flat position is worked out again
            // on every pass.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(list.getChildAt(flat), flat, group);
            runLooper();
        }
        return list;
    }

    /** Groups opened; rows sorted, as groups come in the order of their works' whole lengths. */
    private static List<String> expandedRows(PeriodFragment sheet) {
        ExpandableListView list = openGroups(sheet);
        List<String> rows = new ArrayList<String>(rows(list));
        // Sorted, so the expected lists are written in alphabetical order.
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void weeklySheetShowsDaysPerProjectAndPagesToPreviousAndNextWeek() throws Exception {
        seed();
        openDrawerEntry(1);
        choosePeriod(1);
        PeriodFragment sheet = (WeeklySheetFragment) content();
        List<String> thisWeek = Arrays.asList("Alpha|5H", "Beta|1H 30′", "Gamma|1H", "Mon May 20/Code|4H",
                "Mon May 20|1H", "Overall|7H 30′", "Wed May 22/Design|1H", "Wed May 22|1H 30′");
        assertEquals(thisWeek, expandedRows(sheet));

        // One page back is the previous week; Gamma's hour there is the part of its work before
        // midnight.
        page(sheet, -1);
        assertEquals(Arrays.asList("Alpha|2H", "Beta|1H 30′", "Gamma|1H", "Mon May 13/Design|2H", "Overall|4H 30′",
                "Sun May 19|1H", "Thu May 16|1H 30′"), expandedRows(sheet));

        page(sheet, 1);
        // Paging forward again must give the same rows as before.
        assertEquals(thisWeek, expandedRows(sheet));
    }

    @Test
    public void monthlySheetShowsDaysPerProjectAndMonthTotal() throws Exception {
        seed();
        openDrawerEntry(1);
        choosePeriod(2);
        PeriodFragment sheet = (MonthlySheetFragment) content();
        ExpandableListView list = openGroups(sheet);
        assertEquals(Arrays.asList("Overall|12H", "Alpha|7H", "Mon May 13/Design|2H", "Mon May 20/Code|4H",
                "Wed May 22/Design|1H", "Beta|3H", "Thu May 16|1H 30′", "Wed May 22|1H 30′", "Gamma|2H",
                "Sun May 19|1H", "Mon May 20|1H"), rows(list));

        page(sheet, -1);
        // The month before holds no works, so the page shows only the empty-state text.
        assertEquals(Arrays.asList("No tracked times"), texts(pageView(sheet)));
    }
}
