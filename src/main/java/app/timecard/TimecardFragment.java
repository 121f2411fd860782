/*
 * Day-paged time card: it makes one PeriodFragment per page, shifts pages by calendar days from
 * midnight, and titles them as relative days. While resumed, a TickRunnable on the activity
 * handler notifies the listener and updates the running duration of the shown item. The add, edit
 * and change dialogs are opened only after the shown page's TrackedPeriod has taken the work as
 * its active work, which is where getEditedWork and the pickers look. Most lookups go through
 * findPageAtTime, so they act on the day page shown at that moment.
 */
package app.timecard;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.AppUtil;
import app.ui.DebugLog;
import app.ui.PeriodPageFragment;
import app.ui.Settings2;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.Work;
import lc.st.keyboard.DefaultTimePickerModel;
import lc.st.keyboard.TimeRangePickerDialog;
import lc.st.pro.R;
import app.starter.StarterActivity;

public class TimecardFragment extends app.ui.PeriodFragment {

	private DebugLog log = DebugLog.forObject(this);
	static DebugLog logger = DebugLog.forObject(TimecardFragment.class);

	private Runnable tickRunnable;
	/**
	 * Notified on every tick; may be null.
	 */
	public TickListener listener;

	/**
	 * Read by PeriodFragment.refresh to reverse the day's rows.
	 */
	public boolean reverseOrder = false;
	/**
	 * Pages scroll to the end after a refresh only when visible and updatesEnabled are both true.
	 */
	public boolean visible = false;
	private TimeFormatter formatter;
	public boolean updatesEnabled;
	/**
	 * Last requested no-data state, applied again on each refresh of an empty day.
	 */
	boolean noDataVisible;

	/**
	 * The host must be a StarterActivity; any other activity makes the cast throw.
	 */
	final Handler getHandler() {
		return ((StarterActivity) getActivity()).handler;
	}

	@Override
	protected final PeriodPageFragment createPageFragment() {
		return new PeriodFragment(this);
	}

	public TimecardFragment() {
		super(false);
		updatesEnabled = true;
		tickRunnable = new TickRunnable(this);
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Needs the activity, which a fragment does not have yet in its constructor.
		formatter = new TimeFormatter(getActivity());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Starts the tick. TickRunnable reposts itself, so the removal in onPause() is what stops it.
	 */
	@Override
	public final void onResume() {
		getHandler().postDelayed(tickRunnable, Settings2.getInstance(getActivity()).mediumDelay);
		super.onResume();
	}

	@Override
	public final void onPause() {
		getHandler().removeCallbacks(tickRunnable);
		super.onPause();
	}

	public final TrackedPeriod getTrackedPeriod() {
		// Null before the day pages exist.
		PeriodFragment pf = (PeriodFragment) findPageAtTime();
		return pf == null ? null : pf.period;
	}

	@Override
	protected final int getMenuId() {
		return R.menu.menu_timecard;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem addItem = menu.findItem(R.id.menu_add);
		if (addItem != null) {
			addItem.setOnMenuItemClickListener(new AddWorkClickListener(this));
		}

	}

	public final void showNewWorkDialog(boolean projectSelectionVisible, boolean startNewlyAdded) {
		AddWorkFragment dialog = new AddWorkFragment();
		dialog.startNewlyAdded = startNewlyAdded;
		dialog.projectSelectionVisible = projectSelectionVisible;
		TrackedPeriod tp = getTrackedPeriod();
		// Before the day pages exist there is no period for the new work, as in editWork.
		if (tp == null) {
			return;
		}
		// A draft with id -1, so refresh shows no row for it, becomes the period's active work for
		// the dialog to fill.
		tp.setActiveWork(new Work(-1L, -1L, null, -1L, null, -2L, -2L, null));
		// Opens with no current project or activity.
		dialog.showChangeWork(getFragmentManager(), -1L, -1L, null, null);
	}

	public final void addWork(long startTime, long stopTime) {
		AddWorkFragment dialog = new AddWorkFragment();
		dialog.projectSelectionVisible = true;
		// Like showNewWorkDialog, but the draft carries the picked range, e.g. one selected on a
		// page.
		Work entity = new Work(-1L, -1L, null, -1L, null, startTime, stopTime, null);

		TrackedPeriod tp = getTrackedPeriod();
		if (tp == null) {
			return;
		}
		tp.setActiveWork(entity);
		dialog.showChangeWork(getFragmentManager(), -1L, -1L, null, null);
	}

	@Override
	protected final int getPeriodType() {
		return R.string.today;
	}

	@Override
	protected final long shiftTime(long time, int amount) {
		// Calendar.add rolls over months and years, e.g. Jan 31 plus one day gives Feb 1.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DAY_OF_MONTH, amount);
		return c.getTimeInMillis();
	}

	@Override
	protected final long getAnchorTime() {
		return TimeUtils.currentTime();
	}

	@Override
	protected final void setStartOfPeriod(Calendar calendar) {
		// Midnight of the calendar's day in its time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	@Override
	protected final void setEndOfPeriod(Calendar calendar) {
		// Moves one day ahead; from a start at midnight this gives the next midnight.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	protected final CharSequence formatTitle(long date) {
		return formatter.formatRelativeDay(date);
	}

	public final void setWorkList(long time, List<Work> items) {
		// The guard skips building the message when logging is off.
		if (DebugLog.isLoggingEnabled()) {
			log.debug("Setting work list with " + items.size() + " items for " + new Date(time));
		}

		PeriodFragment pf = (PeriodFragment) findPageAtTime();
		if (pf != null) {
			// The page time is set before the period is reset to the new list.
			pf.setTime(time);
			// -1 clears the checked row.
			pf.selectWork(-1L);
			TrackedPeriod tp = getTrackedPeriod();
			if (tp != null) {
				tp.reset(time, items);
			}
		}
	}

	public final void updateRunningDuration() {
		PeriodFragment fragment = (PeriodFragment) findPageAtTime();
		// Only today's page has a running duration to update.
		if (fragment != null && TimeUtils.isToday(fragment.time)) {
			WorkItem item = fragment.getVisibleWorkItem();
			if (item != null) {
				boolean changed = false;
				if (item.getModel() != null) {
					Work work = item.getModel().work;
					if (work.start != -1L) {
						// Compares whole minutes, so a row is rebound at most once a minute:
						// 125000 ms shown and 179000 ms now are both 2, so nothing changes; at
						// 180000 ms the value becomes 3.
						changed = item.getDisplayedDuration() / DateUtils.MINUTE_IN_MILLIS != work.getDurationOnDay(work.getStopOrNow()) / DateUtils.MINUTE_IN_MILLIS;
					}
				}
				if (changed) {
					item.bindTimes();
				}
			}
		}
	}

	public final void enableUpdates() {
		updatesEnabled = true;
		// Turning updates back on scrolls the shown page to its end when the card is visible.
		if (visible) {
			PeriodFragment f = (PeriodFragment) findPageAtTime();
			if (f != null) {
				f.scrollToBottom();
			}
		}
	}

	public final void editWork(long id) {
		// -1 means no work, and nothing opens.
		if (id != -1L) {
			PeriodFragment f = (PeriodFragment) findPageAtTime();
			// Before the day pages exist (a call right after start) there is no row to edit yet.
			WorkItem item = f == null ? null : f.timecard.findItem(id);
			if (item != null) {
				TrackedPeriod tp = getTrackedPeriod();
				// The work becomes the period's active work before the picker model is bound to
				// the period.
				tp.setActiveWork(item.getModel().work);
				TimeRangePickerDialog dialog = new TimeRangePickerDialog();

				DefaultTimePickerModel model = new DefaultTimePickerModel();
				model.bindTrackedPeriod(tp);
				model.setFromMode(true);
				model.setPickerType(1);
				dialog.model = model;

				dialog.show(getFragmentManager(), "dialog-fragment");
			}
		}
	}

	final WorkItem getRunningItem() {
		TrackedPeriod period = getTrackedPeriod();
		// With no active work the id is -1, and findItem returns null without touching the page.
		long activeWorkId = period.activeWork == null ? -1L : period.activeWork.id;
		return findItem(activeWorkId);
	}

	/**
	 * The work an edit dialog saves to: the running item's work if one is shown, else the tracked
	 * period's active work. The home card's tick may have returned the card to today: when the page
	 * shown no longer has the work the dialog was opened for, that work is the target.
	 */
	final Work getEditedWork(Work opened) {
		WorkItem item = getRunningItem();
		Work target = item != null ? item.getModel().work : getTrackedPeriod().activeWork;
		// E.g. opened id 7 and running id 9 return the opened work; opened null returns the
		// running or active work.
		return opened != null && (target == null || target.id != opened.id) ? opened : target;
	}

	final WorkItem findItem(long id) {
		// -1 returns null before any page is looked up; any other id needs a shown page.
		return id == -1L ? null : ((PeriodFragment) findPageAtTime()).findWorkItem(id);
	}

	public final PeriodFragment getPeriodFragment() {
		return ((PeriodFragment) findPageAtTime());
	}

	public final void setNoDataVisible(boolean noDataVisible, boolean animate) {
		this.noDataVisible = noDataVisible;
		PeriodFragment f = ((PeriodFragment) findPageAtTime());
		if (f != null) {
			View v = f.getPageView();
			if (v != null) {
				View emptyText = v.findViewById(R.id.work_item_no_data_vertical);
				if (emptyText != null) {
					if (animate) {
						AppUtil.setViewVisible(emptyText, noDataVisible);
					}
					AppUtil.setViewVisible(emptyText, noDataVisible);
				}
			}
		}
	}

	public final void scrollToWork(long id) {
		PeriodFragment f = (PeriodFragment) findPageAtTime();
		if (f != null) {
			f.selectWork(id);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Screen tracking is reported only while indicatorVisible is set.
		if (indicatorVisible) {
			AppUtil.trackFragmentScreen(this, "Time cards");
		}
	}

	// Display options that the home screen and the nested time card set. This time card has no
	// separate header, selection or compact mode, so they are only stored.
	public int selectionMode;
	public boolean showAllDays = true;
	public boolean compact;
	boolean headerVisible = true;
	boolean expanded = true;
	boolean selectable = true;

	public final void setHeaderVisible(boolean headerVisible) {
		this.headerVisible = headerVisible;
	}

	public final void setExpanded(boolean expanded, boolean animate) {
		this.expanded = expanded;
	}

	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
}
