/*
 * Shows one page of a period pager, displaying a progress view while a delayed RefreshTask loads
 * content for its time. The owning period fragment drives it through setTimeAndVisible. Only
 * visible pages refresh, and only while the owner's loadPages is on. loadedTime holds the time of
 * a pending load and is reset to -1 when the task runs, so refresh skips a second request for the
 * same time while one is waiting.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Date;

import lc.st.pro.R;

public abstract class PeriodPageFragment extends Fragment {
    private DebugLog log;
    public long time;
    long loadedTime;
    /**
     * Set only by setTimeAndVisible. RefreshTask checks it before loading.
     */
    boolean visible;
    private View progressView;
    private RefreshTask refreshTask;
    protected abstract PeriodFragment getPeriodFragment();
    public abstract void loadPage();
    public PeriodPageFragment() {
        // -1 means no load is pending.
        loadedTime = -1L;
        log = DebugLog.forObject(this);
    }

    private void refresh() {
        // Posts a new load when none is pending for this time or the page has no content view,
        // cancelling any earlier task first. A second call for the same time finds the progress
        // view in place and does nothing.
        if (loadedTime != time || getPageView() == null) {
            if (refreshTask != null) {
                refreshTask.cancel(true);
            }
            loadedTime = -1;
            // While there is no view nothing is posted and loadedTime stays -1, so the next call tries
            // again.
            if (getView() != null) {
                if (DebugLog.isLoggingEnabled()) {
                    log.debug("Posting a refresh request for time " + new Date(time) + " and period fragment " + this);
                }
                setPageView(progressView);
                refreshTask = new RefreshTask(this, time);
                // Set before execute, so a refresh during the delay sees the request as pending.
                loadedTime = time;
                refreshTask.execute();
            }
        }
    }

    @Override
    public void onStart() {
        // A page marked visible before its view existed gets its load here, after the view is
        // created.
        if (visible && getPeriodFragment().loadPages) {
            refresh();
        }
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        // Mirrors the add in onCreate, so pageFragments holds only live pages.
        getPeriodFragment().pageFragments.remove(this);
        super.onDestroy();
    }

    public final View getPageView() {
        // The page content is the first child of the view, or null while there is no view.
        final ViewGroup group = (ViewGroup) getView();
        return group == null ? null : group.getChildAt(0);
    }

    public void setPageView(final View view) {
        final ViewGroup frameView = (ViewGroup) getView();
        if (frameView != null) {
            final View child = getPageView();
            if (child == view) {
                return;
            }
            if (DebugLog.isLoggingEnabled()) {
                log.debug("Setting current page view to " + view);
            }
            // Fades in over 200 ms only when the frame had a child and the new view's class
            // differs from it, such as a progress bar replaced by content. A first view, or a swap
            // between views of the same class, appears without animation.
            final boolean clearAnimation = frameView.getChildCount() > 0;

            for (int childPos = 0; childPos < frameView.getChildCount(); ++childPos) {
                final View childView = frameView.getChildAt(childPos);
                childView.clearAnimation();
            }
            frameView.removeAllViews();

            if (view != null) {
                final boolean animate = (child == null || !child.getClass().equals(view.getClass())) && clearAnimation;
                if (animate) {
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                    animation.setDuration(200);
                    view.setAnimation(animation);
                }
                frameView.addView(view);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        getPeriodFragment().pageFragments.add(this);
        if (savedInstanceState != null) {
            // A missing key keeps the current time.
            time = savedInstanceState.getLong("time", time);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putLong("time", time);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.period_pager_frame, container, false);
        progressView = inflater.inflate(R.layout.period_pager_progress_bar, (ViewGroup) v, false);

        // The tag lets code that holds only the view get back to this fragment.
        v.setTag(R.id.tag_fragment, this);

        return v;
    }

    /**
     * Changes only the time, with no refresh and no change to the view. Loading waits for a later
     * setTimeAndVisible or onStart.
     */
    public final void setTime(final long newTime) {
        if (time != newTime) {
            if (DebugLog.isLoggingEnabled()) {
                log.debug("Changing time, but only time to " + new Date(newTime));
            }
            this.time = newTime;
        }
    }

    public final void setTimeAndVisible(final long newTime, final boolean currentlyVisible) {
        // Visibility of the view follows currentlyVisible whenever it exists, even if nothing else
        // changed.
        if (!currentlyVisible && getView() != null) {
            if (DebugLog.isLoggingEnabled()) {
                log.debug("Current page " + getView() + " won't be displayed, so we'll be hiding it.");
            }
            AppUtil.setViewVisible(getView(), false);
        } else if (currentlyVisible && getView() != null) {
            if (DebugLog.isLoggingEnabled()) {
                log.debug("Current page " + getView() + " will be displayed, so we'll be showing it.");
            }
            AppUtil.setViewVisible(getView(), true);
        }

        // Beyond the visibility toggle, work is done only when time or visibility changed, or when
        // a visible page has no shown content view. A page that becomes hidden has its content
        // removed.
        if (time != newTime || visible != currentlyVisible || (currentlyVisible && (getPageView() == null || !getPageView().isShown()))) {
            time = newTime;
            visible = currentlyVisible;
            if (DebugLog.isLoggingEnabled()) {
                log.debug("Updated time and display status for " + this + " to " + new Date(newTime) + ", " + currentlyVisible);
            }
            if (getPeriodFragment().loadPages) {
                if (visible) {
                    refresh();
                } else {
                    setPageView(null);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A cancelled task does not load into a view that is being destroyed.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        super.onDestroyView();
    }
}
