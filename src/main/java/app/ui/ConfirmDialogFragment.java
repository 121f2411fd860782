/*
 * Abstract confirmation dialog. The title, message and positive-button label live in fields, are
 * saved and restored across recreation, and become a themed MaterialDialog with optional stacked
 * buttons and a cancel button. ConfirmDialogCallback sends the positive button to dismiss() and
 * then onPositive(), which subclasses must implement. It sends the negative button to onNeutral(),
 * which does nothing unless overridden.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;

import lc.st.pro.R;

public abstract class ConfirmDialogFragment extends SafeDialogFragment {

  public CharSequence title;
  public CharSequence message;
  public CharSequence action;
  public boolean stackedButtons;
  private int cancelResource = R.string.cancel;
  private boolean showCancel = true;

  public ConfirmDialogFragment() {
  }

  /**
   * Values given here are only the starting state; after recreation the framework uses the
   * no-argument constructor, and onCreate() restores the fields from the bundle.
   */
  public ConfirmDialogFragment(CharSequence title, CharSequence message, CharSequence action) {
    this.title = title;
    this.message = message;
    this.action = action;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      title = savedInstanceState.getCharSequence("title", title);
      message = savedInstanceState.getCharSequence("message", message);
      action = savedInstanceState.getCharSequence("action", action);
      cancelResource = savedInstanceState.getInt("cancelResource", cancelResource);
      stackedButtons = savedInstanceState.getBoolean("stackedButtons", stackedButtons);
    }
    super.onCreate(savedInstanceState);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putCharSequence("title", title);
    outState.putCharSequence("message", message);
    outState.putCharSequence("action", action);
    outState.putInt("cancelResource", cancelResource);
    outState.putBoolean("stackedButtons", stackedButtons);

    super.onSaveInstanceState(outState);
  }

  @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
    MaterialDialog.Builder dialog = AppUtil.createThemedDialog(getActivity())
        .title(title)
        .content(message)
        .positiveText(action)
        .callback(new ConfirmDialogCallback(this));
    // ALWAYS stacks the buttons vertically, whether or not they would fit side by side.
    if (stackedButtons) {
      dialog.stackingBehavior(StackingBehavior.ALWAYS);
    }
    if (showCancel) {
      dialog.negativeText(cancelResource);
    }

    return dialog.build();
  }

  protected abstract void onPositive();

  protected void onNeutral() {
  }
}
