/*
 * Target-time dialog for selected days: the base TargetTimeDialogBase collects a map of values,
 * and saveTargetTimes hands that map to a TargetTimeReplaceTask on the WorkRepository executor.
 * The task also gets the visible month page's rate cache when a MonthTargetTimeFragment is
 * present.
 */
package app.admin;

import java.util.Map;

import app.ui.FragmentFinder;
import app.core.DailyRateCache;
import app.core.TargetTimeReplaceTask;
import app.core.WorkRepository;

public final class DayTargetTimeDialog extends TargetTimeDialogBase {
	public DayTargetTimeDialog() {}

	/**
	 * MonthTargetTimeFragment.editTargetTimes passes the checked row ids of the month page here.
	 */
	public DayTargetTimeDialog(final long[] days) {
		super(days);
	}

	@Override
	protected final void saveTargetTimes(final Map<Long, Long> values) {
		final MonthTargetTimeFragment monthFragment = FragmentFinder.findFragment(getActivity(), MonthTargetTimeFragment.class);
		// summary is null when no MonthTargetTimeFragment is found, and TargetTimeReplaceTask
		// receives it as is.
		final DailyRateCache summary = monthFragment != null ? monthFragment.getRateCache() : null;
		final WorkRepository repo = WorkRepository.getInstance(getActivity());
		// An empty map schedules nothing and also skips flushPending.
		if (!values.isEmpty()) {
			// Pending work is flushed before the replace task is queued on the executor.
			repo.flushPending();
			repo.runOnExecutor(new TargetTimeReplaceTask(repo, values, summary));
		}
	}
}
