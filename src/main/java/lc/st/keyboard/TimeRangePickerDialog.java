/*
 * Shows the range picker in a dialog fragment whose Done and Cancel buttons are wired by hand,
 * with auto-dismiss turned off. The model must be set before the view is created, or restored from
 * saved state. The view, the painter and a validator that chains onto the old one all share the
 * same model. Cancel restores the range and clears the active work, while a confirmed dismiss
 * saves the work first.
 */
package lc.st.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kom.android.datetimepicker.time.TimePickerModel;
import kom.android.datetimepicker.time.TimeRangePickerView;
import kom.android.datetimepicker.time.TimeValidator;

import app.ui.AppUtil;
import app.ui.DetachedDialog;
import app.ui.SafeDialogFragment;
import lc.st.pro.R;

public final class TimeRangePickerDialog extends SafeDialogFragment
{
  public TimePickerModel model;

  private int theme = 0;
  // set when the dialog is confirmed
  boolean confirmed;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null)
    {
      // Restores the model and theme written by onSaveInstanceState.
      model = savedInstanceState.getParcelable("model");
      theme = savedInstanceState.getInt("theme");
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    TimeRangePickerView view = (TimeRangePickerView) inflater.inflate(R.layout.time_picker_layout, null);
    view.initialize(model);
    view.setCirclePainter(new TimeLinePainter(model));
    // The existing validator is kept so the new listener can forward changes to it.
    TimeValidator previousListener = model.validator;

    MaterialDialog.Builder builder = AppUtil.createThemedDialog(getActivity());
    builder.customView(view, false);

    builder.positiveText(R.string.done);
    builder.negativeText(R.string.cancel);
    // The buttons don't close the dialog themselves; their listeners choose between cancel and
    // dismiss.
    builder.autoDismiss(false);
    DetachedDialog item = new DetachedDialog(builder);

    item.findView(DialogAction.POSITIVE).setOnClickListener(new ConfirmClickListener(this));
    item.findView(DialogAction.NEGATIVE).setOnClickListener(new CancelClickListener(this));
    // Sets Done's starting state; later changes update it through TimeChangeListener.
    item.findView(DialogAction.POSITIVE).setEnabled(model.isComplete());
    model.validator = new TimeChangeListener(this, previousListener, item);

    return item.rootView;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
    // clearSelection must run before resetSelection, because it needs the active work that
    // resetSelection removes.
    model.clearSelection();
    model.resetSelection();
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    super.onDismiss(dialog);
    // Dismiss also follows a cancel, so only a confirmed close saves.
    if (confirmed)
    {
      model.save(getActivity());
      model.resetSelection();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    outState.putParcelable("model", model);
    outState.putInt("theme", theme);
    super.onSaveInstanceState(outState);
  }
}
