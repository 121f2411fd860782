/*
 * Date picker dialog that clears its owner's pickerOpen flag when stopped, before the platform's
 * own stop handling runs.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;

final class DateDialog extends DatePickerDialog {

  final DatePickerFragment owner;

  DateDialog(
      DatePickerFragment owner, Context context,
      OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
    super(context, callBack, year, monthOfYear, dayOfMonth);

    this.owner = owner;

  }

  /**
   * Because the flag is cleared first, DatePickerListener ignores any date-set callback delivered
   * during or after the stop.
   */
  @Override protected final void onStop() {
    owner.pickerOpen = false;
    super.onStop();
  }
}
