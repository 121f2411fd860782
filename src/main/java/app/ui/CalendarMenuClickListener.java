/*
 * Opens a date picker dialog when the menu's calendar item is tapped. The picker starts at the
 * start of the shown page and gets the fragment's period type, and the click is reported as
 * handled.
 */
package app.ui;

import android.view.MenuItem;

final class CalendarMenuClickListener implements MenuItem.OnMenuItemClickListener {

    final PeriodFragment period;

    CalendarMenuClickListener(final PeriodFragment period) {
        this.period = period;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final DatePickerFragment picker = new DatePickerFragment();
        picker.selectedTime = period.getElapsed();
        picker.show(period.getFragmentManager(), "dialog-fragment");
        picker.todayLabelRes = period.getPeriodType();
        return true;
    }
}
