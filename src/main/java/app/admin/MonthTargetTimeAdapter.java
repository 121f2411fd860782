/*
 * Row adapter for the month target-time page. TargetTimeAdapter does the base binding, and this
 * subclass ties row clicks and checkboxes to the owning MonthTargetTimePage's ListView checked
 * state, then adds a week number to every row. onItemClick flips the list's checked flag, and
 * onBindCheckBox reads it back when a row is bound.
 */
package app.admin;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Calendar;

import app.ui.AppUtil;
import app.core.DailyRateCache;
import lc.st.pro.R;

final class MonthTargetTimeAdapter extends TargetTimeAdapter {
	/**
	 * The page whose itemList holds the checked state; its list must be set before rows are
	 * clicked or bound.
	 */
	final MonthTargetTimePage owner;

	MonthTargetTimeAdapter(final MonthTargetTimePage owner, final Activity context, final long firstDay, final DailyRateCache summary) {
		super(context, firstDay, summary);
		this.owner = owner;
	}

	@Override
	protected final void onItemClick(final int index) {
		// The ListView's checked state is the single source of truth, and the row checkbox only
		// mirrors it.
		owner.itemList.setItemChecked(index, !owner.itemList.isItemChecked(index));
	}

	@Override
	protected final void onBindCheckBox(final CheckBox checkbox, final int index) {
		boolean checked = owner.itemList.isItemChecked(index);
		checkbox.setChecked(checked);
	}

	@Override
	protected final void bindRow(final Long dayStart, final View rowView, final TextView daterText, final TextView targetText, final View progressBar, final CheckBox checkbox, final int index) {
		super.bindRow(dayStart, rowView, daterText, targetText, progressBar, checkbox, index);
		// Adds the week number to each row after the base binding has run.
		final TextView weekText = (TextView) rowView.findViewById(R.id.color_checkbox_text_color_text);
		// A fresh Calendar for each row in the default time zone, with dayStart taken as epoch
		// milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dayStart);
		// WEEK_OF_YEAR follows the default locale's week rules, so the same day can show different
		// numbers in different locales.
		int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
		AppUtil.setViewVisible(weekText, true);
		weekText.setText(String.valueOf(weekNumber));
	}
}
