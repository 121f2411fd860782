/*
 * Neutral-button handler: dismisses the picker and reports the current time, not the picked date,
 * to the owner's notifyDateChanged.
 */
package app.ui;

import android.content.DialogInterface;

final class DatePickerClearListener implements DialogInterface.OnClickListener {

  final DatePickerFragment owner;

  DatePickerClearListener(DatePickerFragment owner) {
    this.owner = owner;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.notifyDateChanged(TimeUtils.currentTime());
  }
}
