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
		// Fields 1, 2 and 5 are YEAR, MONTH (0-based) and DAY_OF_MONTH.
		this.calendar.set(1, year);
		this.calendar.set(2, month);
		this.calendar.set(5, dayOfMonth);
		switch (this.fragment.mode) {
			case 0:
				this.filter.fromMillis = TimeUtils.startOfDay(this.calendar.getTimeInMillis());
				break;
			case 1:
				// the until bound is exclusive: start of the following day
				long dayStart = TimeUtils.startOfDay(this.calendar.getTimeInMillis());
				this.calendar.setTimeInMillis(dayStart);
				// Adding one calendar day, not 24 h, still lands on midnight across a
				// daylight-saving change.
				this.calendar.add(5, 1);
				this.filter.untilMillis = this.calendar.getTimeInMillis();
		}

		// The shown range must be refreshed after either bound changes.
		this.filter.fromView.setText(this.filter.dateFormatter.formatDateShort(this.filter.fromMillis));
		this.filter.untilView.setText(this.filter.dateFormatter.formatDateShort(this.filter.untilMillis - 1));
	}
}
