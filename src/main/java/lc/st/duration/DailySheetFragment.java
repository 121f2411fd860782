/*
 * Day-based time sheet that gives the base TimeSheetFragment its day-sized anchor, shifting and
 * period bounds, relative-day titles and one DailySheetListFragment per page. It owns a
 * DailySheetChangeListener, created in onCreate and attached to the work repository only between
 * onResume and onPause. It also wires the add menu item to the time card's new-work dialog.
 */
package lc.st.duration;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.Calendar;

import app.ui.AppUtil;
import app.ui.PeriodPageFragment;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.WorkListener;
import app.core.WorkRepository;
import lc.st.pro.R;

public class DailySheetFragment extends TimeSheetFragment {

	public DailySheetFragment() {
		super(true);
	}

	private WorkListener listener;
	private TimeFormatter formatter;

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

		final MenuItem item = menu.findItem(R.id.menu_add);
		if(null != item) {
			item.setOnMenuItemClickListener(new AddWorkMenuListener(this));
		}
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Created once, so that onPause removes the very instance that onResume added.
		listener = new DailySheetChangeListener(this);

		setHasOptionsMenu(true);
		formatter = new TimeFormatter(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		WorkRepository.getInstance(getActivity()).addListener(listener);
		AppUtil.trackFragmentScreen(this, "Daily time sheet");
		super.onResume();
	}


	@Override
	public void onPause() {
		WorkRepository.getInstance(getActivity()).removeListener(listener);
		super.onPause();
	}

	@Override
	protected CharSequence formatTitle(long timeMillis) {
		return formatter.formatRelativeDay(timeMillis);
	}

	@Override
	protected long getAnchorTime() {
		// The anchor is exactly one day after now, minus one millisecond; 10:00 on the 5th gives
		// 09:59:59.999 on the 6th.
		Calendar end = Calendar.getInstance();

		end.setTimeInMillis(TimeUtils.currentTime());
		end.add(Calendar.DAY_OF_MONTH, +1);

		return end.getTimeInMillis()-1;
	}


	@Override
	protected int getPeriodType() {
		return R.string.today;
	}

	@Override
	protected int getMenuId() {
		return R.menu.menu_daily_sheet;
	}

	@Override
	protected long shiftTime(long currentTime, int direction) {
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(currentTime);
		// Calendar rolls over month and year: 31 Jan with direction +1 gives 1 Feb at the same
		// clock time.
		cal.add(Calendar.DAY_OF_MONTH, direction);
		return cal.getTimeInMillis();
	}

	@Override
	protected PeriodPageFragment createPageFragment() {
		return new DailySheetListFragment(this);
	}

	@Override
	protected void setStartOfPeriod(Calendar cal) {
		cal.setTimeInMillis(TimeUtils.startOfDay(cal.getTimeInMillis()));
	}

	@Override
	protected void setEndOfPeriod(Calendar cal) {
		// Starting from a day start, this gives the next day's start.
		cal.add(Calendar.DAY_OF_MONTH, +1);
	}
}
