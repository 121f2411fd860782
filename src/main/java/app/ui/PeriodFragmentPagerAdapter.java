/*
 * Pages through periods of time: each pager position maps to a period start computed from the
 * current time, and each live page fragment is tracked by its position. instantiateItem and
 * destroyItem keep the position map and the period's shared pageFragments collection in step.
 * setCurrentTime rebuilds the start times and retimes live pages. finishUpdate runs after each
 * pager change; it shows the current page and hides its neighbours. When a move reaches either
 * edge, the next finishUpdate at that position recentres the times on the shown period.
 */
package app.ui;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

/**
 * Tracks fragments and start times by position so only the current page is visible and loading.
 * Its neighbours are kept with visible set to false.
 */
final class PeriodFragmentPagerAdapter extends PeriodPagerAdapter {
    /**
     * Set by a move onto an edge page and cleared once the recentring has run.
     */
    private boolean needsReposition;
    final PeriodFragment period;
    /**
     * Position to live fragment; holds only pages between instantiateItem and destroyItem.
     */
    private SparseArray<PeriodPageFragment> pageFragments;
    /**
     * The position of the last finishUpdate that moved, or -1 before any.
     */
    private int lastPosition;
    /**
     * Position to period start in milliseconds, as last set by setCurrentTime.
     */
    private SparseArray<Long> pageTimes;

    @Override
    protected Fragment createFragment(final int pageIndex) {
        final PeriodPageFragment frag = period.createPageFragment();
        // New pages start hidden; finishUpdate makes the current one visible.
        frag.setTimeAndVisible(getPageStart(pageIndex), false);
        return frag;
    }

    public PeriodFragmentPagerAdapter(final PeriodFragment period, final android.support.v4.app.FragmentManager manager, final long time, final int pagesAroundAnchor) {
        super(manager, period.getActivity(), pagesAroundAnchor);
        pageFragments = new SparseArray<PeriodPageFragment>();
        lastPosition = -1;
        pageTimes = new SparseArray<Long>();
        this.period = period;
        // setCurrentTime fills pageTimes and reads pageFragments, so both must exist before this
        // call.
        setCurrentTime(time);
    }

    @Override
    public CharSequence getPageTitle(final int pageIndex) {
        return period.formatTitle(getPageStart(pageIndex));
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Forgets the position so setPageVisible and setCurrentTime skip it, and the detached page
        // so findPageAtTime does not return it.
        pageFragments.remove(position);
        period.pageFragments.remove(object);
        super.destroyItem(container, position, object);
    }
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final PeriodPageFragment fragment = (PeriodPageFragment) super.instantiateItem(container, position);

        // Recorded in both maps so that destroyItem can drop it from both.
        pageFragments.put(position, fragment);
        period.pageFragments.add(fragment);
        // A page handed back by the superclass is given the time of its position and hidden.
        fragment.setTimeAndVisible(getPageStart(position), false);

        return fragment;
    }

    @Override
    protected void setPageStart(final Calendar start) {
        period.setStartOfPeriod(start);
    }
    @Override
    protected void setPageEnd(final Calendar end) {
        period.setEndOfPeriod(end);
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        // Once the fragment has no activity, the update stops here, before any page is touched or
        // the superclass runs.
        if (period.getActivity() == null) {
            return;
        }
        final int currentItem = period.pager.getCurrentItem();

        // At the same position as last call, a pending reposition recentres the pages on the shown
        // period's start.
        if (currentItem == lastPosition) {
            if (needsReposition) {
                final long selection = period.pagerAdapter.getPageStart(currentItem);
                // The shown page's own start becomes the new current time, so the same period
                // stays on screen; getPageForTime then gives its index after the rebuild.
                period.pagerAdapter.setCurrentTime(selection);
                final int position = period.pagerAdapter.getPageForTime(selection);
                // If recentring keeps the index, only the page and its two neighbours get their
                // visibility reset. Otherwise the pager jumps to the new index without animation.
                if (position == currentItem) {
                    if (position > 0) {
                        period.pagerAdapter.setPageVisible(position - 1, false);
                    }

                    period.pagerAdapter.setPageVisible(position, true);
                    if (position < period.pagerAdapter.getCount() - 1) {
                        period.pagerAdapter.setPageVisible(position + 1, false);
                    }
                } else {
                    period.pager.setCurrentItem(position, false);
                }
                needsReposition = false;
            }
            period.time = period.getElapsed();
            super.finishUpdate(container);
            return;
        }

        // lastPosition -1 means no earlier position, so the first call counts as neither
        // direction.
        final boolean toTheLeft = (lastPosition > currentItem) && (lastPosition != -1);
        final boolean toTheRight = (lastPosition < currentItem) && (lastPosition != -1);
        // A reposition is due when moving left onto index 0 or 1, or right onto one of the last
        // two; with 11 pages, that is right onto 9 or 10.
        needsReposition = (toTheLeft && (currentItem <= 1)) || (toTheRight && (currentItem >= period.pagerAdapter.getCount() - 2));
        // Recorded before the visibility step, so the next call at this position takes the branch
        // above.
        lastPosition = currentItem;
        // When a reposition is due, visibility is left for the next call at the same position.
        if (!needsReposition) {

            // The guards keep neighbours inside 0 to getCount()-1; at index 0, only index 1 is
            // hidden.
            if (currentItem - 1 >= 0) {
                setPageVisible(currentItem -1, false);
            }
            setPageVisible(currentItem, true);
            if (currentItem + 1 < period.pagerAdapter.getCount()) {
                setPageVisible(currentItem + 1, false);
            }
        }

        super.finishUpdate(container);
    }

    /**
     * Uses the stored start time rather than recomputing it, so a page gets the time from the
     * latest setCurrentTime.
     */
    private void setPageVisible(final int page, final boolean visible) {
        // Skips positions that lack an instantiated fragment or a computed time.
        if ((pageFragments.get(page) == null) || (pageTimes.get(page) == null)) {
            return;
        }
        pageFragments.get(page).setTimeAndVisible(pageTimes.get(page), visible);
    }

    @Override
    protected long computePageStart(final long time, final int pageIndex) {
        // Page starts come from the period's shiftTime of the given time by the page index.
        return period.shiftTime(time, pageIndex);
    }
    @Override
    protected long getNow() {
        // getNow answers with the period's anchor time rather than the clock.
        return period.getAnchorTime();
    }

    @Override
    public void setCurrentTime(final long time) {
        // The superclass runs first, so getPageStart below already reflects the new time.
        super.setCurrentTime(time);
        // Rebuilds every page time from the new current time and retimes live fragments without
        // loading; loading waits for setTimeAndVisible.
        pageTimes.clear();

        for (int page = 0; page < getCount(); page++) {
            final long startTime = getPageStart(page);
            pageTimes.put(page, startTime);
            if ((pageFragments.get(page) != null) && (pageTimes.get(page) != null)) {
                pageFragments.get(page).setTime(startTime);
            }
        }

        // Each page received a time in the loop above, so every pageTimes.get here has a value.
        if (DebugLog.isLoggingEnabled()) {
            for (int page = 0; page < getCount(); page++) {
                period.log.debug("Page " + page + " time: " + new Date(pageTimes.get(page)));
            }
        }
    }
}
