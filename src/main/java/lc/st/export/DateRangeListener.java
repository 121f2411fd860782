/*
 * Writes a picked day into ExportFragment's period, then refreshes both date labels. It reuses the
 * dialog's calendar, so the picked date keeps the old time of day until it is reduced to the start
 * of the day.
 */
package lc.st.export;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import app.ui.TimeUtils;

final class DateRangeListener implements DatePickerDialog.OnDateSetListener {
	final DateRangeDialog fragment;
	final Calendar calendar;
	final ExportFragment filter;

	DateRangeListener(DateRangeDialog fragment, Calendar calendar, ExportFragment filter) {
		this.fragment = fragment;
		this.calendar = calendar;
		this.filter = filter;
	}

	@Override
	public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
		// The month is 0-based, as in Calendar.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		switch (this.fragment.mode) {
			case 0:
				// The start bound is the first millisecond of the picked day.
				this.filter.fromMillis = TimeUtils.startOfDay(this.calendar.getTimeInMillis());
				break;
			case 1:
				// the until bound is exclusive: start of the following day
				long dayStart = TimeUtils.startOfDay(this.calendar.getTimeInMillis());
				// Picking a day sets untilMillis to the start of the next day; the label below
				// formats untilMillis - 1, which falls back on the picked day.
				this.calendar.setTimeInMillis(dayStart);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				this.filter.untilMillis = this.calendar.getTimeInMillis();
		}

		// Both labels are refreshed, whichever bound changed.
		this.filter.fromView.setText(this.filter.dateFormatter.formatDateShort(this.filter.fromMillis));
		this.filter.untilView.setText(this.filter.dateFormatter.formatDateShort(this.filter.untilMillis - 1));
	}
}
