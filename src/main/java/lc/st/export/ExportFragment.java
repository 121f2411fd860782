/*
 * Screen for exporting recorded data: the user picks a period from a spinner or a custom
 * from/until range, a set of tags and one of three formats, then starts the export. The fragment
 * holds the shared state for small listener classes in this package that read and write its
 * fields. The date listeners open range dialogs, the spinner listener shows the custom range, and
 * StartExportListener builds an exporter and runs ExportTask, which stores the written file in
 * exportFile and offers it for sharing. The period strings built in onCreateView and the cases in
 * getSelectedPeriod use the same six positions, so the two must change together.
 */
package lc.st.export;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import app.ui.AppUtil;
import app.ui.Settings2;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.ui.Updatable;
import app.core.Expense;
import app.core.Tag;
import app.core.Work;
import lc.st.pro.R;
import app.starter.StarterActivity;

public class ExportFragment extends Fragment implements Updatable {

    /**
     * Must be assigned before setSelectedTags runs, because that method writes the tag label into
     * it.
     */
    private TextView tagsView;
    View rootView;
    Spinner periodSpinner;
    TextView fromView;
    TextView untilView;
    TimeFormatter dateFormatter;

    /**
     * Custom range bounds in milliseconds; until is exclusive, so a single day is [start, start of
     * next day).
     */
    long fromMillis;
    long untilMillis;

    /**
     * Radio button ids for Excel, CSV and XML; StartExportListener picks the first checked one in
     * this order.
     */
    static final int[] exportOptionIds = new int[] { R.id.export_excel, R.id.export_csv, R.id.export_xml };
    /**
     * When true, a finished export opens a share chooser; it starts true and nothing here changes
     * it.
     */
    boolean shareEnabled = true;

    /**
     * Set by ExportTask after a successful write; StartExportListener clears it before each run.
     */
    File exportFile;

    /**
     * Null or empty means no tag filter, which is shown as the all-tags label.
     */
    ArrayList<Tag> selectedTags;

    public ExportFragment() {
        // The instance is retained across configuration changes, so fields such as the range and
        // the tags survive when the activity is recreated; the listeners hold this instance
        // directly.
        setRetainInstance(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppUtil.trackFragmentScreen(this, "Export");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.export, container, false);
        periodSpinner = (Spinner) rootView.findViewById(R.id.export_period_spinner);
        tagsView = (TextView) rootView.findViewById(R.id.export_tags);
        tagsView.setOnClickListener(new TagsClickListener(this));

        dateFormatter = new TimeFormatter(getActivity());

        // Both default to today (until is exclusive: the next day's start), then saved state
        // overrides them.
        fromMillis = TimeUtils.getStartOfToday();
        untilMillis = TimeUtils.addDays(fromMillis, 1);

        if(savedInstanceState != null) {
            fromMillis = savedInstanceState.getLong("from", fromMillis);
            untilMillis = savedInstanceState.getLong("until", untilMillis);
            // Tags are saved as a parcelable list under "tags"; a missing key yields null and so
            // "all tags".
            setSelectedTags(savedInstanceState.getParcelableArrayList("tags"));
        } else {
            setSelectedTags((List<Tag>) null);
        }

        TimeFormatter formatter = new TimeFormatter(getActivity());
        Calendar calendar= Calendar.getInstance();
        String currentDay = formatter.formatDateShort(calendar.getTimeInMillis());

        // Moves the calendar to the configured first weekday as Calendar resolves DAY_OF_WEEK; the
        // end label is six days later, the last day included.
        calendar.set(Calendar.DAY_OF_WEEK, Settings2.getInstance(getActivity()).getFirstDayOfWeek2());
        String currentWeekStart = formatter.formatDateShort(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, 6);
        String currentWeekEnd = formatter.formatDateShort(calendar.getTimeInMillis());

        calendar.setTimeInMillis(TimeUtils.currentTime());
        calendar.set(Calendar.DAY_OF_WEEK, Settings2.getInstance(getActivity()).getFirstDayOfWeek2());
        // Previous week: the same weekday start, moved seven days back.
        calendar.add(Calendar.DATE, -7);
        String lastWeekStart = formatter.formatDateShort(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, 6);
        String lastWeekEnd = formatter.formatDateShort(calendar.getTimeInMillis());

        calendar.setTimeInMillis(TimeUtils.currentTime());
        // First of the month, used only for the month label; stepping one month back gives the
        // last-month label.
        calendar.set(Calendar.DATE, 1);
        String currentMonth = formatter.formatMonth(calendar.getTimeInMillis());

        calendar.add(Calendar.MONTH, -1);
        String lastMonth = formatter.formatMonth(calendar.getTimeInMillis());

        // Order matters: positions 0 to 5 are today, this week, last week, this month, last month
        // and custom, which match getSelectedPeriod and PeriodSelectedListener, where the last
        // entry counts as custom.
        final List periods = Arrays.asList(
                getResources().getString(R.string.export_today, currentDay),
                getResources().getString(R.string.export_this_week, currentWeekStart, currentWeekEnd),
                getResources().getString(R.string.export_last_week, lastWeekStart, lastWeekEnd),
                getResources().getString(R.string.export_this_month, currentMonth),
                getResources().getString(R.string.export_last_month, lastMonth),
                getResources().getString(R.string.export_custom)
        );

        final View fromUntilView = rootView.findViewById(R.id.export_from_until);

        View csvLine = rootView.findViewById(R.id.export_csv_line);
        View xmlLine = rootView.findViewById(R.id.export_xml_line);
        View excelLine = rootView.findViewById(R.id.export_excel_line);
        // One listener serves all three format rows and tells them apart by view id.
        final ExportOptionClickListener optionClickListener = new ExportOptionClickListener(this);
        csvLine.setOnClickListener(optionClickListener);
        xmlLine.setOnClickListener(optionClickListener);
        excelLine.setOnClickListener(optionClickListener);
        fromView = (TextView) rootView.findViewById(R.id.export_from);
        fromView.setOnClickListener(new FromDateClickListener(this));

        untilView = (TextView) rootView.findViewById(R.id.export_until);

        untilView.setOnClickListener(new UntilDateClickListener(this));
        periodSpinner.setOnItemSelectedListener(new PeriodSelectedListener(this, periods, fromUntilView));
        PeriodAdapter periodAdapter = new PeriodAdapter(this, periods);
        periodSpinner.setAdapter(periodAdapter);
        // Excel is the default format each time the view is created.
        checkOption(R.id.export_excel, exportOptionIds);
        rootView.findViewById(R.id.export_action_bar_execute).setOnClickListener(new StartExportListener(this));
        return  rootView;
    }

    void setSelectedTags(List<Tag> tags) {
        // Keeps its own copy of the list; the label is built from the argument, which holds the
        // same tags.
        selectedTags = tags == null ? null : new ArrayList(tags);
        if(selectedTags == null || selectedTags.isEmpty()) {
            tagsView.setText(R.string.export_all_tags);
        } else {
            StringBuilder tagTitleBuilder = new StringBuilder();
            // Names are joined with ", ", e.g. Work and Home become "Work, Home".
            for(Tag tag : tags) {
                if(tagTitleBuilder.length() > 0)
                    tagTitleBuilder.append(", ");
                tagTitleBuilder.append(tag.getName());
            }
            tagsView.setText(tagTitleBuilder);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putLong("from", fromMillis);
        outState.putLong("until", untilMillis);
        outState.putParcelableArrayList("tags", selectedTags);
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks only the matching id and unchecks every other one; each id must belong to a
     * RadioButton inside rootView.
     */
    void checkOption(int optionIdToCheck, int... allOptionIds) {
        for(int optionId : allOptionIds) {
            RadioButton button = (RadioButton) rootView.findViewById(optionId);
            button.setChecked(optionIdToCheck == optionId);
        }
    }

    /**
     * Returns the cloud_and_export string instead of label for odd positions when the settings
     * feature list contains 672 and the database is not imported; otherwise label comes back
     * unchanged.
     */
    String getExportLabel(String label, int position) {
        Settings2 settings = Settings2.getInstance(getActivity());
        return settings.getFeatures().contains(Integer.valueOf(672)) && !settings.isDbImported() && position % 2 == 1
                ? getActivity().getString(R.string.cloud_and_export) : label;
    }

    /**
     * Builds one line per expense of the work whose currency code matches currencyCode, ignoring
     * case, and returns "" when none match.
     */
    static String formatExpenses(Work work, String currencyCode) {
        Collection<Expense> expenses = work.getExpenses();
        List<Expense> matching;
        if(expenses != null && !expenses.isEmpty()) {
            matching = new ArrayList<>();
            for(Expense expense : expenses) {
                // The match ignores case, but the output appends currencyCode as passed, e.g. a
                // USD expense with comment " Taxi " and currencyCode "usd" gives "<formatted
                // amount> usd - Taxi".
                if(expense.currency.getCurrencyCode().equalsIgnoreCase(currencyCode)) {
                    matching.add(expense);
                }
            }
        } else {
            matching = null;
        }
        if(matching == null || matching.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(Expense expense : matching) {
            if(builder.length() > 0)
                builder.append("\n");
            builder.append(AppUtil.formatDecimal(expense.amount)).append(" ").append(currencyCode);
            if(expense.comment != null && expense.comment.trim().length() > 0) {
                builder.append(" - ").append(expense.comment.trim());
            }
        }
        return builder.toString();
    }

    // Start and end of the period chosen in the spinner, in the order of the period list
    long[] getSelectedPeriod() {
        long[] range = new long[2];
        Calendar calendar = TimeUtils.getTodayCalendar();
        // Position 1 is this week, 2 last week, 3 this month, 4 last month and 5 custom; any other
        // position, including 0, means today.
        switch(periodSpinner.getSelectedItemPosition()) {
            case 1:
                calendar.set(Calendar.DAY_OF_WEEK, Settings2.getInstance(getActivity()).getFirstDayOfWeek2());
                range[0] = calendar.getTimeInMillis();
                // The end is exclusive: seven days after the start, the first day of the next
                // week.
                calendar.add(Calendar.DATE, 7);
                range[1] = calendar.getTimeInMillis();
                break;
            case 2:
                calendar.set(Calendar.DAY_OF_WEEK, Settings2.getInstance(getActivity()).getFirstDayOfWeek2());
                // Adding to DAY_OF_WEEK moves whole days, as DATE does, so this steps back one
                // week.
                calendar.add(Calendar.DAY_OF_WEEK, -7);
                range[0] = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_WEEK, 7);
                range[1] = calendar.getTimeInMillis();
                break;
            case 3:
                calendar.set(Calendar.DATE, 1);
                range[0] = calendar.getTimeInMillis();
                // e.g. any day in March gives 1 March to 1 April, with the end exclusive.
                calendar.add(Calendar.MONTH, 1);
                range[1] = calendar.getTimeInMillis();
                break;
            case 4:
                calendar.set(Calendar.DATE, 1);
                calendar.add(Calendar.MONTH, -1);
                range[0] = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 1);
                range[1] = calendar.getTimeInMillis();
                break;
            case 5:
                // The custom range uses the stored bounds as they are, without the calendar.
                range = new long[] { fromMillis, untilMillis };
                break;
            default:
                // Today: from the calendar's time to one day later.
                range[0] = calendar.getTimeInMillis();
                calendar.add(Calendar.DATE, 1);
                range[1] = calendar.getTimeInMillis();
                break;
        }
        return range;
    }

    @Override
    public final boolean isEnabled() {
        // Requires the host activity to be a StarterActivity, or the cast fails.
        StarterActivity activity = (StarterActivity) getActivity();
        // Unless the activity's state was saved, resets its menu and checked index to the base
        // entry, shows home and closes the drawer; the method then returns true in every case.
        if(!activity.stateSaved) {
            activity.menuIndex = activity.getBaseMenuIndex();
            activity.checkedIndex = activity.getBaseMenuIndex();
            activity.showHome();
            activity.drawerList.setItemChecked(activity.getBaseMenuIndex(), true);
            activity.drawerLayout.closeDrawer(activity.drawerList);
        }
        return true;
    }

    @Override
    public final void reset() {

    }
}
