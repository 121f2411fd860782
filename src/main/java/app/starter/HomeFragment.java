/*
 * Shows a starter view and a compact timecard for today in a SlidingPaneLayout, with a floating
 * action menu, and switches between them. onCreateView adds StarterFragment and TimecardFragment
 * as child fragments tagged with their class names, sets up the timecard, and opens or closes the
 * pane from the saved timeLineVisible flag. getStartSpec closes the pane and stops timecard
 * updates, while showTimeLine opens it and enables them again; timeLineVisible decides which one
 * acts. The child lookups go through the fragment tags, so they can return null until the add
 * transaction has run.
 */
package app.starter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import app.ui.AppUtil;
import app.ui.DebugLog;
import app.ui.FragmentFinder;
import app.ui.TimeSource;
import app.ui.TimeUtils;
import app.ui.TimecardProvider;
import app.ui.Updatable;
import lc.st.pro.R;
import app.timecard.ConfigProvider;
import app.timecard.TimecardFragment;

/**
 * Combines fab starter view and timecard for easy switching
 *
 */
public class HomeFragment extends Fragment implements Updatable, TimeSource, TimecardProvider, ConfigProvider {

	private SlidingPaneLayout slidingPane;
	private View addHistoryButton, addNewButton, trackHistoryButton;
	/**
	 * Set in onCreateView; it stays null before that, which postFabMenuUpdate and isEnabled depend
	 * on.
	 */
	FloatingActionsMenu fabMenu;

	/**
	 * In this class it is set to true only on the restore path of onCreateView, when the saved
	 * flag says the pane was closed.
	 */
	boolean timeLineVisible = false;

	private DebugLog presenter = DebugLog
			.forObject(this);

	// Posts an update of the fab menu once it has been created
	static void postFabMenuUpdate(HomeFragment fragment, Handler handler) {
		// Before onCreateView there is no menu, so nothing is posted.
		if (fragment.fabMenu != null) {
			handler.post(new FabMenuCollapseRunnable(fragment));
		}
	}

	@Override
	public final void setElapsed(long elapsed) {
		final TimecardFragment timeCard = getTimecard();
		if (timeCard != null) {
			timeCard.setElapsed(elapsed);
		}
	}

	@Override
	public final long getElapsed() {
		// Needs the timecard child fragment to exist, because getTimecard can return null.
		return getTimecard().getElapsed();
	}

	@Override
	public final TimecardFragment getStartSpec() {
		// The view is not created yet, so there is no pane to close.
		if (slidingPane == null) {
			return null;
		}

		TimecardFragment timeCard = getTimecard();
		// Acts only while the timeline is not visible: it turns off timecard updates and closes
		// the pane. Otherwise it returns null, so the caller can tell that nothing changed.
		if (timeCard != null && timeLineVisible == false) {
			timeCard.updatesEnabled = false;
			slidingPane.closePane();
		} else {
			timeCard = null;
		}
		return timeCard;
	}

	public final boolean showTimeLine() {
		boolean result = false;
		// Mirror of getStartSpec: it acts only while timeLineVisible is true, and reports true
		// only when it opened the pane.
		if (slidingPane != null && timeLineVisible == true) {
			final TimecardFragment timeCard = getTimecard();
			if (timeCard != null) {
				timeCard.enableUpdates();
				slidingPane.openPane();
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final void reset() {
		final TimecardFragment timeCard = getTimecard();
		if (timeCard == null) {
			return;
		}
		timeCard.enableUpdates();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.starter_fragment, null);
		slidingPane = (SlidingPaneLayout) view
				.findViewById(R.id.starter_fragment_sliding_pane);
		slidingPane.setShadowResourceLeft(AppUtil.getThemeResourceId(getActivity(),
				R.attr.slidingPaneShadow));
		final DisplayMetrics displayMetrics = getResources()
				.getDisplayMetrics();
		final int edgeSize = getResources().getDimensionPixelSize(
				R.dimen.sliding_pane_edge_size);
		// The first pane child gets the screen width minus the edge size, e.g. 1080 − 48 = 1032
		// px.
		slidingPane.getChildAt(0).getLayoutParams().width = (displayMetrics.widthPixels - edgeSize);

		StarterFragment starter;
		TimecardFragment timeCards;
		// On first creation both children are added in one transaction. On restore the child
		// fragment manager brings them back itself, so only the timecard is looked up.
		if (savedInstanceState == null) {
			 starter = FragmentFinder.findOrCreateFragment(getActivity(), getChildFragmentManager(),
					StarterFragment.class);
			timeCards = FragmentFinder.findOrCreateFragment(
					getActivity(), getChildFragmentManager(), TimecardFragment.class);
			final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction
					.add(R.id.starter_fragment_project_starter,
							starter,
							StarterFragment.class.getName());
			transaction.add(R.id.starter_fragment_time_cards,
					timeCards, TimecardFragment.class
							.getName());
			transaction.commit();
		} else {
			timeCards = FragmentFinder.findFragment(getActivity(), TimecardFragment.class);
		}

		// These settings run on both paths: no selection, no header, today only, compact.
		timeCards.selectionMode = 0;
		timeCards.setSelectable(false);
		timeCards.setElapsed(TimeUtils.getStartOfToday());
		timeCards.setHeaderVisible(false);
		timeCards.showAllDays = false;
		timeCards.compact = true;
		// The listener moves the timecard back to today once the day changes.
		timeCards.listener = new StarterTimeCardListener(this);
		fabMenu = (FloatingActionsMenu) view.findViewById(R.id.fab_add_menu);
		addHistoryButton = view.findViewById(R.id.fab_add_work_history);
		addHistoryButton
				.setOnClickListener(new AddHistoryClickListener(
						this, container));
		addNewButton = view.findViewById(R.id.fab_add_work_new);
		addNewButton
				.setOnClickListener(new AddNewClickListener(this,
						container));
		trackHistoryButton = view.findViewById(R.id.fab_track_work_history);
		trackHistoryButton
				.setOnClickListener(new TrackHistoryClickListener(
						this, container));
		final Context context = getActivity();
		final int themeAttr = R.attr.slidingPaneFadeColor;
		final int defaultResId = R.color.white;
		final int themeResourceId = AppUtil.getThemeColor(context,
				themeAttr, defaultResId);
		slidingPane.setSliderFadeColor(themeResourceId);
		slidingPane
				.setPanelSlideListener(new PanelSlideCallback(this));
		// Uses the key written in onSaveInstanceState; missing or false shows the expanded timecard.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("timeLineVisible", false)) {
            // Restored closed state: pane closed, timecard collapsed with updates off, and the fab
            // menu hidden.
            slidingPane.closePane();
            timeCards.setExpanded(false, true);
            timeCards.updatesEnabled = false;
            AppUtil.setViewVisible(fabMenu, false);
            timeLineVisible = true;
        } else {
            // Default state: timecard expanded and live in the open pane.
            timeCards.setExpanded(true, true);
            slidingPane.openPane();
            timeCards.enableUpdates();
        }


		return view;
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// Stores the negation of slidingPane.isOpen() under the key read back when the view is created.
		outState.putBoolean("timeLineVisible",
				!slidingPane.isOpen());
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onStart() {
        AppUtil.trackFragmentScreen(this, "Start center");
        super.onStart();
	}

	@Override
	public final boolean isEnabled() {
		// Calls fabMenu.collapse() and reports true only when the menu is expanded and visible;
		// fabMenu must not be null.
		if (this.fabMenu.isExpanded() && this.fabMenu.getVisibility() == View.VISIBLE)
        {
			this.fabMenu.collapse();
			return true;
        }
		return false;
	}

	@Override
	public final TimecardFragment getTimecard() {
		// Uses the same class-name tag as the add in onCreateView.
		return (TimecardFragment) getChildFragmentManager().findFragmentByTag(
				TimecardFragment.class.getName());
	}

	public final StarterFragment getProjectStarter() {
		return (StarterFragment) getChildFragmentManager().findFragmentByTag(
				StarterFragment.class.getName());
	}
}
