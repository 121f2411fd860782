/*
 * On each tick, moves the home timecard to the start of today and reloads its page once its
 * elapsed time falls on a different day, such as after midnight. The timecard must exist.
 */
package app.starter;

import app.ui.TimeUtils;
import app.timecard.TickListener;
import app.timecard.TimecardFragment;

final class StarterTimeCardListener implements TickListener
{

	StarterTimeCardListener(HomeFragment homeFragment)
	{
		fragment = homeFragment;
	}

	@Override
	public final void refresh()
	{
		TimecardFragment fragment = this.fragment.getTimecard();
		if (!TimeUtils.isSameDay(TimeUtils.getStartOfToday(), fragment.getElapsed()))
		{
			fragment.setElapsed(TimeUtils.getStartOfToday());
			fragment.getPeriodFragment().loadPage();
		}
	}

	final HomeFragment fragment;
}
