/*
 * Loads the work ledger for one page's period on a background thread, then renders it on the UI
 * thread as an animated pie chart with a table of per-project durations and percentages.
 * doInBackground turns the page's time into a start and end using the parent period fragment's
 * start and end rules. onPostExecute builds the views and hands them to the page through
 * setPageView. A ledger with no projects shows a single no-data text instead of the chart.
 */
package lc.st.statistics;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.AppUtil;
import app.core.Project;
import app.core.WorkLedger;
import app.core.WorkRepository;
import lc.st.pro.R;

final class LoadProjectSummaryTask extends AsyncTask {

    /**
     * The launching page: its time and parentFragment define the period, and it receives the
     * finished view.
     */
    final ProjectPieStatisticsPage owner;

    LoadProjectSummaryTask(ProjectPieStatisticsPage owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        final WorkLedger result;
        ProjectsPeriodFragment fragment = owner.parentFragment;
        if (fragment != null) {
            // The period fragment first moves the calendar to the start of its period, then the
            // time of day is cleared, so a monthly page at 17 March 14:30 starts at 1 March 00:00.
            long start = owner.time;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(start);
            fragment.setStartOfPeriod(cal);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            start = cal.getTimeInMillis();

            // The end is derived from the already truncated start, so it is also at midnight; in
            // the monthly example it is 1 April 00:00.
            fragment.setEndOfPeriod(cal);
            long end = cal.getTimeInMillis();

            final WorkRepository repo = WorkRepository.getInstance(fragment.getActivity());

            result = repo.getWorkList(start, end, null);
        }
        else  {
            result = null;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        WorkLedger summary = (WorkLedger) result;


        // This runs on the UI thread and may finish after the page has gone, so views are built
        // only while the page still has a view, is added and is not being removed.
        if (owner.getView() != null && !owner.isRemoving() && owner.isAdded()) {

            final WorkRepository repo = WorkRepository.getInstance(owner.getView().getContext());

            List<String> projectNames = summary.getProjectNamesByTotal();

            LayoutInflater inflater = LayoutInflater.from(owner.getView().getContext());

            if (projectNames.isEmpty()) {
                TextView textView = (TextView) inflater.inflate(R.layout.text_field_no_data, null);
                textView.setText(R.string.no_tracked_times);
                owner.setPageView(textView);
            } else {
                View v = inflater.inflate(R.layout.statistics_pie_and_labels, null);
                PieGraph pg = (PieGraph) v.findViewById(R.id.statistics_main_view_pie);

                // Durations are collected first because the comparator looks up every name in this
                // map while sorting.
                Map<String, Long> projectDurations = new HashMap<>();

                for (String projectName : projectNames) {
                    Long projectDuration = summary.getProjectTotal(projectName);
                    projectDurations.put(projectName, projectDuration);
                }

                // Projects end up ordered by duration, longest first.
                Collections.sort(projectNames, new ProjectDurationComparator(owner, projectDurations));

                TableLayout labelsTableLayout = (TableLayout) v.findViewById(R.id.statistics_main_view_labels);

                long total = summary.getTotalDuration();

                NumberFormat percentFormatter = DecimalFormat.getPercentInstance();
                percentFormatter.setMinimumFractionDigits(2);
                percentFormatter.setMaximumFractionDigits(2);

                final Resources resources = owner.getView().getResources();
                for (String projectName : projectNames) {


                    PieSlice slice = new PieSlice();

                    Long projectTotal = projectDurations.get(projectName);

                    slice.setTitle(projectName);
                    // Each slice starts at an equal share of the total, using integer division,
                    // and animateToGoalValues later moves it to the project's own total; a total
                    // of 600 over 3 projects starts every slice at 200.
                    slice.setValue(total / projectNames.size());

                    slice.setGoalValue(projectTotal);

                    final Project project = repo.findProjectByName(projectName);
                    // A project that cannot be found by name falls back to the green color
                    // resource.
                    slice.setColor(project != null ? project.colour : resources.getColor(R.color.green));


                    // Each row shows the name, the formatted duration and the share of the total
                    // with exactly two fraction digits, so 150 of 600 prints as 25.00% in the
                    // locale's percent style.
                    TableRow labelRow = (TableRow) inflater.inflate(R.layout.project_statistics_labels_row, null);

                    ((TextView) labelRow.findViewById(R.id.statistics_main_view_item_name)).setText(projectName);
                    ((TextView) labelRow.findViewById(R.id.statistics_main_item_duration)).setText(owner.parentFragment.durationFormatter.formatDuration((long) slice.getGoalValue()));
                    ((TextView) labelRow.findViewById(R.id.statistics_main_view_item_percentage)).setText(percentFormatter.format(((double) slice.getGoalValue() / (double) total)));

                    AppUtil.setSolidBackgroundColor(labelRow.findViewById(R.id.statistics_main_view_item_color), slice.getColor());

                    labelsTableLayout.addView(labelRow);

                    pg.addSlice(slice);
                    pg.postInvalidate();
                }

                // The header with the overall total is inserted at index 0 after the project rows
                // exist, so it sits above them.
                TableRow labelRow = (TableRow) inflater.inflate(R.layout.project_statistics_labels_header, null);
                ((TextView) labelRow.findViewById(R.id.statistics_main_item_duration)).setText(owner.parentFragment.durationFormatter.formatDuration(total));

                AppUtil.setSolidBackgroundColor(labelRow.findViewById(R.id.statistics_main_view_item_color), AppUtil.getThemeColor(owner.getActivity(), R.attr.colorPrimary, R.color.orange));

                labelsTableLayout.addView(labelRow, 0);

                pg.setDuration(500);
                pg.setInterpolator(new AccelerateDecelerateInterpolator());
                // The first slice belongs to the longest project after sorting; the slice list
                // cannot be empty here, because the empty case was handled above.
                PieSlice firstSlice = pg.getSlices().get(0);
                firstSlice.setSelectedColor(Color.BLUE);
                // Slices animate over 500 ms from their equal starting shares to their goal
                // values.
                pg.animateToGoalValues();
                owner.setPageView(v);
            }
        }

    }
}
