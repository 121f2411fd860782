package app.ui;

import android.support.v4.view.ViewPager;

/**
 * Relays pager scroll and selection events to the period fragment's tab strip so the indicator
 * tracks swipes. A selection also calls PeriodFragment.reset, and scroll state changes are
 * ignored.
 */
final class PeriodPageChangeListener implements ViewPager.OnPageChangeListener {

    final PeriodFragment period;

    PeriodPageChangeListener(final PeriodFragment period) {
        this.period = period;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        period.tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
    @Override
    public void onPageSelected(final int page) {
        period.tabs.onPageSelected(page);
        PeriodFragment.reset();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
