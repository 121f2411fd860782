package app.ui;

/**
 * The a callback dismisses through owner.a(false) and then runs onPositive. The b callback runs
 * onNeutral.
 */
final class ConfirmDialogCallback extends com.a.a.h {

  final ConfirmDialogFragment owner;

  ConfirmDialogCallback(ConfirmDialogFragment owner) {
    this.owner = owner;
  }

  @Override public final void a(com.a.a.c_2 dialog) {
    owner.a(false);
    owner.onPositive();
  }

  @Override public final void b(com.a.a.c_2 dialog) {
    owner.onNeutral();
  }
}
