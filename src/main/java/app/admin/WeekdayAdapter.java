/*
 * Adapter for the seven weekday rows of TargetTimeFragment, in the order given by
 * AppUtil.getWeekDayNumbers, with Calendar day constants as items and ids. Each row shows the day
 * name, dimmed when its Settings2 workload is zero, the formatted workload as details, and the
 * day's first letter in the color box. Check state lives in the fragment's ListView: clicks toggle
 * it there and the checkbox mirrors it.
 */
package app.admin;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.AppUtil;
import app.ui.BaseItemAdapter;
import app.ui.Settings2;
import app.ui.TimeFormatter;
import lc.st.pro.R;

final class WeekdayAdapter extends BaseItemAdapter {
    /**
     * -1 marks a color not yet resolved from the theme.
     */
    private int dimmedTextColor = -1;
    private int weekendColor = -1;
    private int weekdayColor = -1;
    final TargetTimeFragment fragment;

    /**
     * Built once on the first getItems call and then reused.
     */
    private List<Integer> days;

    @Override
    protected final long getStableId(Object item) {
        return (Integer) item;
    }

    @Override
    protected final CharSequence getText(View view, Object item, Context context) {
        Integer day = (Integer) item;
        String dayString = context.getString(AppUtil.getDayNameRes(day));
        SpannableStringBuilder builder  = new SpannableStringBuilder(dayString);
        long workload = Settings2.getInstance(this.context).getWorkload(day);
        if (workload == 0) {
            if (dimmedTextColor == -1) {
                dimmedTextColor = AppUtil.getThemeColor(this.context, android.R.attr.textColorSecondary, R.color.red);
            }
            builder.setSpan(new ForegroundColorSpan(dimmedTextColor), 0, builder.length(), 0);
        }
        return builder;
    }

    @Override
    protected final CharSequence getDetails(Object item, Context context) {
        Integer day = (Integer) item;
        long workload = Settings2.getInstance(this.context).getWorkload(day);

        if(workload == 0) {
            return "";
        }

        // The formatter is cached on the fragment, so every adapter created for that fragment
        // shares it.
        if (fragment.helper == null) {
            fragment.helper = new TimeFormatter(this.context);
        }

        return fragment.helper.formatDuration(workload);
    }

    @Override
    protected final void onBindRow(Object item, View row, TextView titleView, TextView detailsView, View indicator, CheckBox checkBox, int position) {
        super.onBindRow(item, row, titleView, detailsView, indicator, checkBox, position);
        // Reads the first character of the title set by super.onBindRow, so it must come after
        // that call and needs a non-empty day name.
        CharSequence weekDayChar =  titleView.getText().subSequence(0, 1);
        TextView textFirstLetter = (TextView) row.findViewById(R.id.color_checkbox_text_color_text);
        AppUtil.setViewVisible(textFirstLetter, true);

        // we show the first character
        textFirstLetter.setText(weekDayChar);
    }

    @Override
    protected final int getItemColor(Object item, Context context) {
        Integer day = (Integer) item;
        int color;

        // excepting sunday and saturday, every other day has same color
        if (day != Calendar.SUNDAY && day != Calendar.SATURDAY) {
            if (weekdayColor == -1) {
                weekdayColor = AppUtil.getThemeColor(this.context, R.attr.colorAccent, R.color.orange);
            }
            color = weekdayColor;
        } else {

            if (weekendColor == -1) {
                // create a translucent weekend color
                weekendColor = AppUtil.getThemeColor(this.context, R.attr.colorAccent, R.color.blue);
                // Keeps the accent's RGB and replaces its alpha with 100 out of 255; for example,
                // opaque 0xFF2196F3 becomes 0x642196F3.
                int red = Color.red(weekendColor);
                int green =  Color.green(weekendColor);
                int blue = Color.blue(weekendColor);
                weekendColor = Color.argb(100, red, green, blue);
            }
            color = weekendColor;
        }

        return color;
    }

    WeekdayAdapter(TargetTimeFragment fragment, Context context) {
        super(context, true, false);
        this.fragment = fragment;
        this.layoutId = R.layout.daily_target_time_list_item;
    }

    @Override
    protected final List<Integer> getItems() {
        if (days == null) {
            days = new ArrayList<>();
            int[] dayNumbers = AppUtil.getWeekDayNumbers(this.context);
            // Copies the first seven entries, so the returned array must hold at least seven day
            // numbers.
            for (int i = 0; i < 7; i++) {
                days.add(dayNumbers[i]);

            }
        }
        return days;
    }

    @Override
    protected final void onItemClick(int position) {
        ListView listView = fragment.listView;
        // Toggling through the ListView keeps the check state in one place, which onBindCheckBox
        // and getCheckedIds both read.
        listView.setItemChecked(position, !listView.isItemChecked(position));
    }

    @Override
    protected final void onBindCheckBox(CheckBox checkBox, int position) {
        checkBox.setChecked(fragment.listView.isItemChecked(position));
    }

    /**
     * Weekday rows have no delete action.
     */
    @Override
    protected final void onDelete(int position) {
    }


}
