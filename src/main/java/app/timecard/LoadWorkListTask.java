/*
 * Loads the work for a PeriodFragment's day off the main thread. The result goes to the page's
 * TrackedPeriod in onPostExecute, which runs on the main thread.
 */
package app.timecard;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

import app.core.Work;
import app.core.WorkRepository;

final class LoadWorkListTask extends AsyncTask<Void, Void, List<Work>> {
	final PeriodFragment fragment;
	LoadWorkListTask(PeriodFragment periodFragment) {
		super();
		this.fragment = periodFragment;
	}

	@Override
	protected List<Work> doInBackground(Void... params) {
		// A fragment without an activity gets an empty list, and that empty list still resets the
		// period.
		if (fragment.getActivity() == null) {
			// Detached already -> do not load anything
			return Collections.emptyList();
		} else {
			WorkRepository repository = WorkRepository.getInstance(fragment.getActivity());
			return repository.getWorkForDay(fragment.time).works;
		}
	}

	@Override
	protected void onPostExecute(List<Work> works) {
		fragment.period.reset(fragment.time, works);
	}
}
