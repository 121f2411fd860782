/*
 * Shows a date picker seeded from selectedTime, or from the saved "time" after recreation. Dates
 * after now are blocked, and a neutral button picks now. Selections from DatePickerListener and
 * DatePickerClearListener come back through notifyDateChanged, which forwards the date to the
 * fragment in the activity's content frame. pickerOpen is set when the dialog is created and
 * cleared by DateDialog.onStop and by the dismiss listener; it gates DatePickerListener.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Calendar;

import lc.st.pro.R;
import app.starter.StarterActivity;

public final class DatePickerFragment extends SafeDialogFragment {

  long selectedTime;
  int todayLabelRes = R.string.today;
  boolean pickerOpen;
  private DatePickerDialog datePicker;

  @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar calendar = Calendar.getInstance();
    long time =
        savedInstanceState != null ? savedInstanceState.getLong("time") : selectedTime;
    calendar.setTimeInMillis(time);
    this.pickerOpen = true;
    datePicker = new DateDialog(this, getActivity(), new DatePickerListener(this),
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DATE));
    datePicker.setOnDismissListener(new DatePickerDismissListener(this));
    datePicker.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(todayLabelRes),
        new DatePickerClearListener(this));
    datePicker.getDatePicker().setMaxDate(TimeUtils.currentTime());
    return datePicker;
  }

  @Override public final void onSaveInstanceState(Bundle outState) {
    outState.putLong("time", selectedTime);
    super.onSaveInstanceState(outState);
  }

  /**
   * Requires a StarterActivity host. If the content-frame fragment is missing or is not a
   * TimeSource, the date is dropped silently.
   */
  protected final void notifyDateChanged(long date) {
    Fragment f = ((StarterActivity) getActivity()).getSupportFragmentManager()
        .findFragmentById(R.id.app_content_frame);
    TimeSource activity = f instanceof TimeSource ? (TimeSource) f : null;
    if (activity != null) {
      activity.setElapsed(date);
    }
  }
}
