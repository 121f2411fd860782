/*
 * Turns a date chosen in the picker into epoch milliseconds and forwards it to the owner, but only
 * while the owner's picker is flagged open.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

  final DatePickerFragment owner;

  DatePickerListener(DatePickerFragment owner) {
    this.owner = owner;
  }

  @Override public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // Starts from now, so the result keeps the current time of day; month is zero-based in both
    // DatePicker and Calendar.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DATE, dayOfMonth);
    if (owner.pickerOpen) {
      owner.notifyDateChanged(calendar.getTimeInMillis());
    }
  }
}
