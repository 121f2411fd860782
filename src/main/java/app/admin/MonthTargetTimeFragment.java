/*
 * Pages target times by month. PeriodFragment drives the paging through shiftTime, getAnchorTime
 * and the period bounds, and each page is a MonthTargetTimePage. The fragment listens to the
 * WorkRepository between onStart and onStop, so pages reload when target times change. Days
 * selected on the current page feed the edit dialog, DayTargetTimeDialog. They also feed the reset
 * flow, which runs confirmReset, then ResetTargetTimesDialog, then resetTargetTimes, which queues
 * a TargetTimeUpdateTask on the repository executor.
 */
package app.admin;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Calendar;

import app.ui.AppUtil;
import app.ui.FragmentFinder;
import app.ui.PeriodFragment;
import app.ui.PeriodPageFragment;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.DailyRateCache;
import app.core.TargetTimeUpdateTask;
import app.core.WorkListenerAdapter;
import app.core.WorkRepository;
import lc.st.pro.R;

/**
 * Target times, paged by month.
 */
public class MonthTargetTimeFragment extends PeriodFragment implements ListSelectionHost {
	public MonthTargetTimeFragment() {
		super(false);
		setHasOptionsMenu(true);
		setElapsed(TimeUtils.currentTime());
	}

	/**
	 * Created in onCreate and nulled in onDestroy, which is why formatTitle checks for null.
	 */
	private TimeFormatter timeFormatter;
	/**
	 * Created once in onCreate, so onStart and onStop add and remove the same instance.
	 */
	private WorkListenerAdapter workListener;

	void confirmReset() {
		ResetTargetTimesDialog dialog = new ResetTargetTimesDialog();
		dialog.title = getString(R.string.reset);
		dialog.message = getString(R.string.confirm_reset_target_times);
		dialog.action = getString(R.string.reset);
		dialog.show(getFragmentManager(), "dialog-fragment");
	}

	/**
	 * An empty selection still opens the dialog, with an empty id array.
	 */
	void editTargetTimes() {
		new DayTargetTimeDialog(getCheckedIds()).show(getFragmentManager(), "dialog-fragment");
	}

	void resetTargetTimes() {
		long[] ids = getCheckedIds();
		// An empty selection does nothing. Otherwise flushPending is called before the reset task
		// is queued.
		if (ids.length != 0) {
			MonthTargetTimeFragment fragment = FragmentFinder.findFragment(getActivity(), MonthTargetTimeFragment.class);
			// The rate cache is passed as null when no MonthTargetTimeFragment is found.
			DailyRateCache rateCache = fragment != null ? fragment.getRateCache() : null;
			// Boxes the ids for the task, keeping getCheckedIds' ascending position order.
			ArrayList<Long> idList = new ArrayList<Long>();
			for (long id : ids) {
				idList.add(Long.valueOf(id));
			}
			WorkRepository dm = WorkRepository.getInstance(getActivity());
			if (!idList.isEmpty()) {
				dm.flushPending();
				dm.runOnExecutor(new TargetTimeUpdateTask(dm, idList, rateCache));
			}
		}
	}
	
    @Override
    protected final int getMenuId() {
        // An id of -1 is returned as the menu id.
        return -1; // no menu on this one
    }
    
    @Override
    protected final int getPeriodType() {
    	// The period type is given as a string resource id.
    	return R.string.this_month;
    }

	@Override
    public final void onCreate(Bundle savedInstanceState) {
		workListener = new MonthTargetTimeWorkListener(this);
		timeFormatter = new TimeFormatter(getActivity());
		super.onCreate(savedInstanceState);
    }

    @Override
	public final void onStart() {
		// The listener is registered only while the fragment is started, so no change callbacks
		// arrive after onStop.
		WorkRepository dm = WorkRepository.getInstance(getActivity());
		dm.addListener(workListener);
		super.onStart();
        AppUtil.trackFragmentScreen(this, "Calendaristic target times");
	}
	
	@Override
	public final void onStop() {
		WorkRepository dm = WorkRepository.getInstance(getActivity());
		dm.removeListener(workListener);
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		// After this, formatTitle returns an empty title instead of using the formatter.
		timeFormatter = null;
		super.onDestroy();
	}
	
    @Override
	protected final long shiftTime(long time, int shiftDirection) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.add clamps the day to the target month, so shifting 31 January by +1 gives 28
		// or 29 February.
		c.add(Calendar.MONTH, shiftDirection);
		return c.getTimeInMillis();
	}

    @Override
	protected final long getAnchorTime() {
		// Last millisecond before the 1st of the month four months ahead. For any day in January
		// that is 30 April, 23:59:59.999.
		long time = TimeUtils.getStartOfToday();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 4);
		return c.getTimeInMillis() - 1;
	}
	    
	@Override
	protected final void setStartOfPeriod(Calendar c) {
        // Only the day field changes; the hour and smaller fields stay as the caller set them.
        c.set(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	protected final void setEndOfPeriod(Calendar c) {
        // For a calendar on the 1st, this gives the 1st of the following month.
        c.add(Calendar.MONTH, 1);
	}
    
    @Override
    protected final CharSequence formatTitle(long time) {
    	// Returns an empty title while no formatter is set.
    	if (timeFormatter == null) {
    		return "";
    	}
		return timeFormatter.formatMonth(time);
    }
    
    @Override
    protected final PeriodPageFragment createPageFragment() {
    	// Each page gets this fragment as its owner. A page recreated by the system finds it again
    	// in MonthTargetTimePage.onCreate through the saved class-name tag.
    	return new MonthTargetTimePage(this);
    }
    
	public final DailyRateCache getRateCache() {
		// Returns whatever dayData the page at the current time holds, which may still be null.
		// The cast assumes that page is a MonthTargetTimePage.
		return ((MonthTargetTimePage) findPageAtTime()).dayData;
	}

    /**
     * Returns an empty array when the page has no list yet. The result has one slot for each
     * checked row; entries recorded as unchecked are skipped, so positions 2 (checked)
     * and 5 (unchecked) give [id of row 2].
     */
    final long[] getCheckedIds() {
    	MonthTargetTimePage fragment = (MonthTargetTimePage) findPageAtTime();
    	if (fragment.itemList == null) {
    		return new long[0];
    	}
		SparseBooleanArray checked = fragment.itemList.getCheckedItemPositions();
		int len = checked.size();
		// Sized by getCheckedItemCount, which counts only true entries, so n ends equal to the
		// array length.
		long[] ids = new long[fragment.itemList.getCheckedItemCount()]; int n = 0;
		for (int i = 0; i < len; i++) {
			if (checked.get(checked.keyAt(i))) {
				ids[n++] = fragment.itemList.getItemIdAtPosition(checked.keyAt(i));
			}
		}
		return ids;
    }
}
