/*
 * Hosts a pager of period pages around a chosen day, with a tab strip and, when its root is a
 * sliding pane, a nested time card fragment. The field time holds the chosen day, but once the
 * adapter exists getElapsed reads the shown page's start instead. setElapsed, onSaveInstanceState
 * and the calendar menu therefore all work from the page on screen. Subclasses supply the period
 * arithmetic, titles and the page fragment type. Page fragments register themselves in
 * pageFragments, which findPageAtTime searches.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lc.st.pro.R;
import app.dorvenex.DorveNex;
import app.dorvenex.DorveNexViewPager;
import app.dorvenex.TabTextAdapter;
import app.timecard.ConfigProvider;
import app.timecard.TimecardFragment;

public abstract class PeriodFragment extends Fragment implements TimeSource, TimecardProvider, ConfigProvider {
    /**
     * Set to the current time on construction, restored in onCreate, and set to a start of day by
     * setElapsed.
     */
    long time;
    /**
     * On the time card, this is run and cleared by the slide listener when the pane closes.
     */
    public Runnable pendingAction;
    /**
     * True while the sliding pane is closed, that is, while the time line is shown. The slide
     * listener updates it and onCreateView restores it.
     */
    boolean timeLineVisible;
    public boolean indicatorVisible;
    /**
     * Only set when the root is a SlidingPaneLayout. getStartSpec, setElapsed and the slide
     * listener read it.
     */
    public TimecardFragment timeCard;
    public int pagesAroundAnchor;
    /**
     * Page fragments load content only while this is true. The nested time card turns it off.
     */
    public boolean loadPages;
    DorveNexViewPager pager;
    DorveNex tabs;

    private View tabDivider;
    /**
     * Null before onCreateView and after onDestroy. getElapsed takes that as the signal to fall
     * back to time.
     */
    PeriodFragmentPagerAdapter pagerAdapter;
    DebugLog log = DebugLog.forObject(this);
    /**
     * The only constructor sets this to true, so the pager's fragments live in the child fragment
     * manager.
     */
    private final boolean useParentFragment;
    /**
     * Filled and emptied by the page fragments' own onCreate and onDestroy.
     */
    Set<PeriodPageFragment> pageFragments;
    private final boolean withTimeCard;
    private SlidingPaneLayout slidingPane;

    public PeriodFragment(final boolean withTimeCard) {
        // By default the adapter gets five pages on each side of the anchor.
        this.pagesAroundAnchor = 5;
        this.time = TimeUtils.currentTime();
        this.pageFragments = new HashSet<PeriodPageFragment>();
        this.indicatorVisible = true;
        loadPages = true;
        useParentFragment = true;
        this.withTimeCard = withTimeCard;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so pager and adapter exist. It moves to the page for time,
        // which a restore may have replaced.
        pager.setCurrentItem(pagerAdapter.getPageForTime(time), Settings2.getInstance(getActivity()).enabled);
    }

    protected abstract long getAnchorTime();

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // A menu id of -1 means no options menu: nothing is inflated and the superclass is not
        // called.
        if (getMenuId() != -1L) {
            inflater.inflate(getMenuId(), menu);
            final MenuItem item = menu.findItem(R.id.menu_calendar);
            item.setOnMenuItemClickListener(new CalendarMenuClickListener(this));
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public final TimecardFragment getStartSpec() {
        // Returns the time card only in the sliding-pane layout. When the time line is hidden, the
        // call also runs slidingPane.closePane().
        if ((slidingPane != null) && (timeCard != null)) {
            if (!timeLineVisible) {
                slidingPane.closePane();
            }
            return timeCard;
        }
        return null;
    }

    @Override
    public final TimecardFragment getTimecard() {
        return timeCard;
    }

    @Override
    public void onDestroy() {
        pagerAdapter = null;
        super.onDestroy();
    }

    protected abstract PeriodPageFragment createPageFragment();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // These are read before onCreateView builds the adapter from them. A missing
        // pagesAroundAnchor key keeps the current value, while time and indicatorVisible are read
        // without that fallback.
        time = savedInstanceState != null ? savedInstanceState.getLong("time") : time;
        indicatorVisible = savedInstanceState != null ? savedInstanceState.getBoolean("indicatorVisible") : indicatorVisible;
        pagesAroundAnchor = savedInstanceState != null ? savedInstanceState.getInt("pagesAroundAnchor", pagesAroundAnchor) : pagesAroundAnchor;
        super.onCreate(savedInstanceState);
    }

    protected abstract long shiftTime(long now, int pageIndex);

    @Override
    public final void onSaveInstanceState(final Bundle savedInstanceState) {
        // Saves the page currently shown rather than the field, so a swipe since the last
        // setElapsed is kept. timeLineVisible is stored as the negation of slidingPane.isOpen().
        savedInstanceState.putBoolean("indicatorVisible", indicatorVisible);
        savedInstanceState.putInt("pagesAroundAnchor", pagesAroundAnchor);
        savedInstanceState.putLong("time", getElapsed());
        if (slidingPane != null) {
            savedInstanceState.putBoolean("timeLineVisible", !slidingPane.isOpen());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * With a single registered page, that page is returned whatever its time. Otherwise it returns
     * the page whose time equals getElapsed() exactly, or null when none matches.
     */
    public PeriodPageFragment findPageAtTime() {
        final long t = getElapsed();
        if (pageFragments.size() == 1) {
            return pageFragments.iterator().next();
        }
        for (final PeriodPageFragment frag: pageFragments) {
            if (frag.time == t) {
                return frag;
            }
        }
        return null;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView;

        if (withTimeCard) {
            final int layoutRes = R.layout.period_pager_with_time_card;
            rootView = inflater.inflate(layoutRes, null);
        } else {
            final int layoutRes = R.layout.period_pager;
            rootView = inflater.inflate(layoutRes, null);
        }

        if (rootView instanceof SlidingPaneLayout) {
            if (savedInstanceState == null) {
                // On a fresh create, a time card already in the child manager is reused, or a new
                // one is instantiated. It is then given this fragment's time and added under its
                // class name.
                timeCard = FragmentFinder.findOrCreateFragment(getActivity(), getChildFragmentManager(), TimecardFragment.class);
                timeCard.setElapsed(getElapsed());
                final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.period_pager_time_card, timeCard, TimecardFragment.class.getName());
                transaction.commit();
            } else {
                // After a restore, the time card is found through the activity's content frame
                // fragment rather than through this fragment's child manager.
                timeCard = FragmentFinder.findInContentFrame(getActivity(), TimecardFragment.class.getName());
            }

            // The nested card shows a single page with no tabs or header, and its pages do not
            // load themselves.
            timeCard.pagesAroundAnchor = 0;
            timeCard.setIndicatorVisible(false);
            timeCard.setHeaderVisible(false);
            timeCard.loadPages = false;

            slidingPane = (SlidingPaneLayout) rootView;
            slidingPane.setSliderFadeColor(AppUtil.getThemeColor(getActivity(), R.attr.slidingPaneFadeColor, R.color.white));
            slidingPane.setShadowResourceLeft(AppUtil.getThemeResourceId(getActivity(), R.attr.slidingPaneShadow));

            // The first pane spans the screen width minus the edge size, so that a strip of the
            // other pane stays visible. For example, 1080 px less 48 px gives 1032 px.
            final int layoutWidth = getResources().getDisplayMetrics().widthPixels;
            final int edgeSize = getResources().getDimensionPixelSize(R.dimen.sliding_pane_edge_size);
            final int panelWidth = layoutWidth - edgeSize;
            slidingPane.getChildAt(0).getLayoutParams().width = panelWidth;

            slidingPane.setPanelSlideListener(new PeriodSlideListener(this));

            // The time line is reopened only if it was saved as visible. Otherwise the no-data
            // view is shown and slidingPane.openPane() runs.
            if ((savedInstanceState != null) && savedInstanceState.getBoolean("timeLineVisible", false)) {
                slidingPane.closePane();
                timeLineVisible = true;
            } else {
                timeCard.setNoDataVisible(true, true);
                slidingPane.openPane();
            }
        }

        // useParentFragment is always true here, so getChildFragmentManager() is passed. The adapter starts from time,
        // which a restore may have replaced.
        pagerAdapter = new PeriodFragmentPagerAdapter(this, useParentFragment ? getChildFragmentManager() : getFragmentManager(), time, pagesAroundAnchor);

        tabs = (DorveNex) rootView.findViewById(R.id.period_pager_indicator);
        tabDivider = rootView.findViewById(R.id.period_pager_indicator_divider);
        pager = (DorveNexViewPager) rootView.findViewById(R.id.period_pager_pager);
        // the fragment keeps its own time; the pager's old position is not restored over it
        pager.setSaveEnabled(false);
        pager.setDorveNex(tabs);
        pager.setAdapter(pagerAdapter);

        final TabTextAdapter tabAdapter = new TabTextAdapter(pager);
        tabs.setAdapter(tabAdapter);

        setIndicatorVisible(indicatorVisible);
        // The listener forwards scroll and selection to the tab strip.
        pager.setOnPageChangeListener(new PeriodPageChangeListener(this));
        setIndicatorVisible(indicatorVisible);

        return rootView;
    }

    @Override
    public final long getElapsed() {
        // Before the adapter exists, or after onDestroy(), returns the stored time; otherwise returns the
        // start of the shown page.
        return (pagerAdapter == null) ? time : pagerAdapter.getPageStart(pager.getCurrentItem());
    }

    protected abstract void setStartOfPeriod(Calendar from);

    @Override
    public final void setElapsed(final long time) {
        PeriodFragment target = this;
        long now = time;
        // Applies the time to this fragment and then to its nested time card, if any.
        while (true) {
            // Each level normalizes to the start of day and stops as soon as its getElapsed
            // already equals it. When this fragment already shows that day, the time card is never
            // visited.
            now = TimeUtils.startOfDay(now);
            if (target.getElapsed() == now) {
                break;
            }
            if (DebugLog.isLoggingEnabled()) {
                target.log.debug("Updating period fragment time to " + new Date(now));
            }

            target.time = now;

            // Without an adapter, only the field is stored and the loop ends. onCreateView later
            // builds the adapter from time.
            if (target.pagerAdapter == null) {
                break;
            }

            target.pagerAdapter.setCurrentTime(now);

            final boolean schedulePositionsEnabled = Settings2.getInstance(target.getActivity()).enabled;
            final int prevItem = target.pager.getCurrentItem();
            final int newItem = target.pagerAdapter.getPageForTime(now);
            target.pager.setCurrentItem(newItem, schedulePositionsEnabled);
            // When the new day maps to the same index as the old page, the adapter is set again so
            // the pages are rebuilt for the new time. The position is then restored without
            // animation.
            if (prevItem == newItem) {
                target.pager.setAdapter(target.pagerAdapter);
                target.pager.setCurrentItem(prevItem);
                if (target.timeCard != null) {
                    // The time card is itself a PeriodFragment, so the loop repeats the same steps
                    // on it. A fragment without a time card ends the loop.
                    target = target.timeCard;
                } else {
                    break;
                }
                continue;
            } else {
                if (target.timeCard != null) {
                    target = target.timeCard;
                } else {
                    break;
                }
                continue;
            }
        }
    }
    /**
     * Hides the tab strip and divider when false. The pager's top padding becomes the tab line
     * height when true, or 0 when false, and its right and bottom padding are set to 0. Before
     * onCreateView only the flag is stored.
     */
    public final void setIndicatorVisible(final boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
        if (tabs != null) {
            AppUtil.setViewGone(tabs, !indicatorVisible);
            AppUtil.setViewGone(tabDivider, indicatorVisible ? false : true);
        }
        if (pager != null) {
            if (indicatorVisible) {
                pager.setPadding(
                        pager.getPaddingLeft(),
                        getResources().getDimensionPixelSize(R.dimen.swipey_tab_line_height),
                        0,
                        0
                        );
            } else {
                pager.setPadding(pager.getPaddingLeft(), 0, 0, 0);
            }
        }
    }
    protected static void reset() {
    }

    protected abstract void setEndOfPeriod(Calendar to);
    protected abstract CharSequence formatTitle(long pageStart);
    /**
     * Also handed to the date picker as its today label resource.
     */
    protected abstract int getPeriodType();
    protected abstract int getMenuId();
}
