package app.ui;

/**
 * Keeps timeLineVisible in step with the pane. The time card's pendingAction is run and cleared in
 * onPanelClosed, so each queued action fires at most once.
 */
final class PeriodSlideListener extends android.support.v4.widget.SlidingPaneLayout.SimplePanelSlideListener {

    final PeriodFragment period;

    PeriodSlideListener(final PeriodFragment period) {
        this.period = period;
    }

    @Override
    public void onPanelClosed(final android.view.View panel) {
        period.timeLineVisible = true;
        if (period.timeCard.pendingAction != null) {
            period.timeCard.pendingAction.run();
            period.timeCard.pendingAction = null;
        }
    }

    @Override
    public void onPanelOpened(final android.view.View panel) {
        period.timeLineVisible = false;
    }

    @Override
    public void onPanelSlide(final android.view.View panel, final float v) {
        // The no-data view is shown only at an offset of exactly 1.0.
        if (v == 1.0f) {
            period.timeCard.setNoDataVisible(true, true);
        } else {
            period.timeCard.setNoDataVisible(false, true);
        }
    }
}
