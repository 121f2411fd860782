package app.ui;

import android.support.v4.view.cs;

import app.dorvenex.DorveNex;

/**
 * Forwards scroll and selection to the tab strip so the tabs track the pager. It also calls
 * PeriodFragment.reset on every selection.
 */
final class PeriodPageChangeListener implements cs {

    final PeriodFragment period;

    PeriodPageChangeListener(final PeriodFragment period) {
        this.period = period;
    }

    @Override
    public void a(final int position, final float positionOffset, final int positionOffsetPixels) {
        ((PeriodFragment) period).tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
    @Override
    public void a(final int page) {
        ((PeriodFragment) period).tabs.onPageSelected(page);
        PeriodFragment.reset();
    }

    @Override
    public void a() {
        final DorveNex tabs = ((PeriodFragment) period).tabs;
    }
}
