/*
 * Abstract adapter with one row per day of a single month, where each item is that day's start
 * time in milliseconds, computed on demand from the month start. Row text is the short date,
 * dimmed when DailyRateCache reports a zero rate for the day and bold for today; details show the
 * formatted duration or nothing. bindRow italicizes the title when the day's rate differs from
 * Settings2's weekday default, then delegates to the base row binding.
 */
package app.admin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.AppUtil;
import app.ui.DebugLog;
import app.ui.BaseItemAdapter;
import app.ui.Settings2;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.DailyRateCache;
import lc.st.pro.R;

public abstract class TargetTimeAdapter extends BaseItemAdapter {
    private static DebugLog LOG = DebugLog.forObject(TargetTimeAdapter.class);

    /**
     * Theme colors are resolved lazily on first use; -1 marks a color not yet resolved.
     */
    private int secondaryTextColor = -1;
    private int primaryTextColor = -1;

    private int highlightColor = -1;

    private int evenWeekColor;

    private final int oddWeekColor;

    /**
     * Start of the first day of the month; day items and week stripes are both derived from it.
     */
    private final long monthStart;

    /**
     * Reused and reset by every getItem call instead of allocating a new calendar.
     */
    private final Calendar calendar;
    private final Activity activity;
    private final DailyRateCache workloadProvider;

    private TimeFormatter formatter;
    private final int daysInMonth;

    /**
     * Item ids are the day start times themselves.
     */
    @Override
    protected final long getStableId(Object item) {
        return (Long) item;
    }

    @Override
    protected final CharSequence getText(View view, Object item, Context context) {
        Long time = (Long) item;

        String dateString = getFormatter(activity).formatDateShort(time);
        SpannableStringBuilder builder;

        // Days with a zero rate get the theme's secondary text color, others the primary one, each
        // falling back to red and cached after the first lookup.
        long workload = workloadProvider.getRate(activity, time);

        if (workload == 0) {
            builder = new SpannableStringBuilder(dateString);

            if (secondaryTextColor == -1) {
                secondaryTextColor = AppUtil.getThemeColor(activity, android.R.attr.textColorSecondary, R.color.red);
            }

            builder.setSpan(new ForegroundColorSpan(secondaryTextColor), 0, builder.length(), 0);
        } else {
            builder = new SpannableStringBuilder(dateString);

            if (primaryTextColor == -1) {
                primaryTextColor = AppUtil.getThemeColor(activity, android.R.attr.textColorPrimary, R.color.red);
            }
            builder.setSpan(new ForegroundColorSpan(primaryTextColor), 0, builder.length(), 0);
        }

        if (TimeUtils.isToday(time)) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
        }

        return builder;
    }

    /**
     * Returns empty details for zero-rate days, and otherwise the rate formatted as a duration by
     * the cached TimeFormatter.
     */
    @Override
    protected final CharSequence getDetails(Object item, Context context) {
        Long time = (Long) item;
        long workload = workloadProvider.getRate(activity, time);
        return workload == 0 ? "" : getFormatter(activity).formatDuration(workload);
    }

    @Override
    protected void onBindRow(Object item, View row, TextView titleView, TextView detailsView, View indicator, CheckBox checkBox, int position) {
        bindRow((Long) item, row, titleView, detailsView, indicator, checkBox, position);
    }

    /**
     * Stripes rows by whole weeks counted from the start of the week that contains the month
     * start; for example, a day 9 days after that week start gives 9/7 = 1 week, so it is odd.
     */
    @Override
    protected final int getItemColor(Object item, Context context) {
        Long time = (Long) item;
        long weekStart = TimeUtils.startOfWeek(context, monthStart);
        // calculate how many weeks we are off
        long weekDistance = time - weekStart;
        long weeks = weekDistance / DateUtils.WEEK_IN_MILLIS;
        boolean even = (int) weeks % 2 == 0;
        return even ? evenWeekColor : oddWeekColor;
    }

    @Override
    public Object getItem(int i) {
        // Position i maps to day i+1 of the month at monthStart's time of day, which is midnight,
        // so position 0 is the first of the month.
        calendar.setTimeInMillis(monthStart);
        calendar.set(Calendar.DAY_OF_MONTH, i + 1);

        return calendar.getTimeInMillis();
    }

    /**
     * startOfMonth may be any time in the month; it is cut to the start of its day and moved to
     * day 1.
     */
    public TargetTimeAdapter(final Activity activity, long startOfMonth, DailyRateCache workloadProvider) {
        super(activity, true, false);
        this.layoutId = R.layout.daily_target_time_list_item;

        this.activity = activity;

        calendar = TimeUtils.getTodayCalendar();
        calendar.setTimeInMillis(TimeUtils.startOfDay(startOfMonth));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        monthStart = calendar.getTimeInMillis();
        // getActualMaximum gives 28 to 31 depending on month and year, and getCount returns this
        // value as the row count.
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        Context context = this.context;
        evenWeekColor = AppUtil.getThemeColor(context, R.attr.colorAccent, R.color.blue);
        oddWeekColor = AppUtil.getThemeColor(context,R.attr.colorAccent, R.color.blue);
        if (DebugLog.isLoggingEnabled()) {
            LOG.debug("Creating target time adapter for month starting at " + new Date(monthStart));
        }

        this.workloadProvider = workloadProvider;
    }

    @Override
    protected final List<Long> getItems() {
        // unused, as we provide our own implementation of getItem(int)
        return null;
    }

    /**
     * Deleting a day row has no effect.
     */
    @Override
    protected final void onDelete(int position) {
    }

    @Override
    public int getCount() {
        return daysInMonth;
    }


    /**
     * Overridable hook that compares Settings2's workload for the weekday with the cache's rate
     * for this exact date.
     */
    protected void bindRow(Long time, View row, TextView titleView, TextView detailsView, View indicator, CheckBox checkBox, int position) {
        // A fresh default Calendar is used, so the weekday is taken in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        // Uses the Calendar day-of-week constant, the same numbering WeekdayTargetTimeDialog stores
        // under.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        Context context = detailsView.getContext();

        Settings2 settings = Settings2.getInstance(context);
        long defaultWorkLoad = settings.getWorkload(day);
        long workload = workloadProvider.getRate(context, time);

        // Show changed target time in italic font instead to distinguish it from default time
        Typeface typeface = titleView.getTypeface();
        // Title views can be bound again for another day, so an italic style left from an earlier
        // binding is reset to the default typeface when the rate matches the default.
        if (defaultWorkLoad != workload) {
            titleView.setTypeface(typeface, Typeface.ITALIC);
        } else if (typeface != null && typeface.isItalic()) {
            titleView.setTypeface(Typeface.DEFAULT);
        }

        super.onBindRow(time, row, titleView, detailsView, indicator, checkBox, position);
    }


    /**
     * Creates the formatter on first use and keeps it for the adapter's lifetime.
     */
    private TimeFormatter getFormatter(Context context) {
        if (formatter == null) {
            formatter = new TimeFormatter(context);
        }
        return formatter;
    }


}
