/*
 * Sets the confirmed flag before dismissing, because the dialog's dismiss handling checks that
 * flag to decide whether to save the work.
 */
package lc.st.keyboard;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
  final TimeRangePickerDialog dialog;

  ConfirmClickListener(TimeRangePickerDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v)
  {
    dialog.confirmed = true;
    dialog.getDialog().dismiss();
  }
}
