/*
 * Chains onto the model's earlier validator. Each change is forwarded to it first, then the
 * dialog's positive button is enabled only while the model is complete, so Done can't be pressed
 * on an unfinished range.
 */
package lc.st.keyboard;

import kom.android.datetimepicker.time.TimeValidator;

import app.ui.DetachedDialog;

final class TimeChangeListener implements TimeValidator
{
  final TimeRangePickerDialog dialog;
  final TimeValidator previousListener;
  final DetachedDialog buttonBar;

  TimeChangeListener(TimeRangePickerDialog dialog, TimeValidator previousListener, DetachedDialog buttonBar)
  {
    this.dialog = dialog;
    this.previousListener = previousListener;
    this.buttonBar = buttonBar;
  }

  @Override
  public final void onModelChanged()
  {
    if (previousListener != null)
    {
      previousListener.onModelChanged();
    }
    buttonBar.findView(com.afollestad.materialdialogs.DialogAction.POSITIVE).setEnabled(dialog.model.isComplete());
  }
}
