package app.ui;

/**
 * The positive callback dismisses through owner.dismiss() and then runs onPositive. The negative
 * callback runs onNeutral.
 */
final class ConfirmDialogCallback extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {

  final ConfirmDialogFragment owner;

  ConfirmDialogCallback(ConfirmDialogFragment owner) {
    this.owner = owner;
  }

  @Override public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
    owner.dismiss();
    owner.onPositive();
  }

  @Override public final void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
    owner.onNeutral();
  }
}
