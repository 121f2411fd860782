/*
 * Cancels the owning picker dialog on click, which runs the fragment's cancel handling and undoes
 * the edit.
 */
package lc.st.keyboard;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
  final TimeRangePickerDialog dialog;

  CancelClickListener(TimeRangePickerDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v)
  {
    dialog.getDialog().cancel();
  }
}
