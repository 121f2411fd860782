/*
 * Marks the owner's picker closed on dismissal, so DatePickerListener stops forwarding date
 * selections after that.
 */
package app.ui;

import android.content.DialogInterface;

final class DatePickerDismissListener implements DialogInterface.OnDismissListener {

  final DatePickerFragment owner;

  DatePickerDismissListener(DatePickerFragment owner) {
    this.owner = owner;
  }

  @Override public final void onDismiss(DialogInterface dialog) {
    owner.pickerOpen = false;
  }
}
