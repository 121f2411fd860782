/*
 * Loads a page after a delay only if the page still has a view, still wants the same time and is
 * still visible. It always clears loadedTime afterwards, so a later refresh can post again.
 */
package app.ui;

final class RefreshTask extends DelayedTask {

    final PeriodPageFragment owner;
    private long time;

    RefreshTask(final PeriodPageFragment owner, final long time) {
        this.owner = owner;
        this.time = time;
    }

    @Override
    protected void onDelayed() {
        try {
            if (owner.getView() == null) {
                return;
            }
            if (owner.time != time) {
                return;
            }
            if (!owner.visible) {
                return;
            }
            owner.loadPage();
        } finally {
            owner.loadedTime = -1;
        }
    }
}
