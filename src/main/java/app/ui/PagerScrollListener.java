/*
 * Keeps the pager from settling past the highest page the adapter currently allows. It updates the
 * owner fragment's navigation, save hooks and done button as each page is selected.
 */
package app.ui;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;

final class PagerScrollListener extends ViewPager.SimpleOnPageChangeListener {

    final PeriodPagerFragment owner;

    PagerScrollListener(final PeriodPagerFragment periodPagerFragment) {
        super();
        owner = periodPagerFragment;
    }

    @Override
    public void onPageSelected(final int pageIndex) {
        // Selecting a page beyond the max is undone. The pager goes back to the max page, animated
        // when the setting is on, with a 10 ms vibration, and the superclass is not notified.
        if (pageIndex > owner.pagerAdapter.getMaxPage()) {
            owner.log.debug("Scrolling page back because the current item already is the max page.");
            owner.pager.setCurrentItem(owner.pagerAdapter.getMaxPage(), Settings2.getInstance(owner.getActivity()).enabled);
            final Vibrator vibrator = (Vibrator) owner.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(10);
        } else {
            switch (pageIndex) {
                // Going back to page 0 lowers the max page to 0, so later pages are closed again
                // until a selection raises it. With navigation, the activity fragment's project is
                // also cleared to -1.
                case 0:
                    if (owner.hasNavigation()) {
                        owner.pagerAdapter.getActivityFragment().setProjectId(-1L);
                        owner.pagerAdapter.setMaxPage(0);
                        if (owner.hasTimePicker() && owner.showDoneButton) {
                            owner.nextButton.setEnabled(false);
                        }
                        owner.onBeforeSave();
                    } else {
                        owner.pagerAdapter.setMaxPage(0);
                        owner.refreshContent();
                    }
                    break;

                case 1:
                    owner.pagerAdapter.setMaxPage(1);
                    // Page 1 acts as the time-range page when showTimeRange is set or there is no
                    // navigation, and the done button then follows the range's validity. Otherwise
                    // done is disabled and onPageReady runs.
                    if (owner.pagerAdapter.showTimeRange || !owner.hasNavigation()) {
                        if (owner.hasTimePicker()) {
                            owner.onAfterSave();
                            if (owner.showDoneButton) {
                                owner.nextButton.setEnabled(owner.pagerAdapter.getTimeRangeFragment().isTimeRangeValid());
                            }
                        }
                    } else {
                        if (owner.hasTimePicker() && owner.showDoneButton) {
                            owner.nextButton.setEnabled(false);
                        }
                        owner.onPageReady();
                    }
                    break;
                case 2:
                    // Page 2 always acts as the time-range page, with no check of navigation or
                    // hasTimePicker.
                    owner.pagerAdapter.setMaxPage(2);
                    owner.onAfterSave();
                    if (owner.showDoneButton) {
                        owner.nextButton.setEnabled(owner.pagerAdapter.getTimeRangeFragment().isTimeRangeValid());
                    }
                    break;
            }
            super.onPageSelected(pageIndex);
        }
    }
}
