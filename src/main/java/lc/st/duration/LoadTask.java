/*
 * Loads a period's works in the background, then binds them on the main thread. doInBackground
 * creates the adapter on the first load, registering a ChangeObserver, or moves the existing
 * adapter to fragment.time, and then fetches the ledger. onPostExecute hands the ledger to
 * setDayWorks and switches the page view between the no-data text and the expandable list as
 * needed.
 */
package lc.st.duration;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import lc.st.pro.R;

final class LoadTask extends AsyncTask<Void, Void, LoadResult> {

	final DurationFragment fragment;

	LoadTask(DurationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final LoadResult doInBackground(Void... voids) {
		// Without an activity the fragment is detached; the null result makes onPostExecute do
		// nothing.
		if (fragment.getActivity() == null) {
			return null;
		}
		if (fragment.adapter == null) {
			// The observer is registered only when the adapter is created, so later loads reuse
			// it.
			fragment.adapter = fragment.createAdapter(fragment.time);
			// notify timecard about state changes
			fragment.adapter.registerDataSetObserver(new ChangeObserver(LoadTask.this));
		} else {
			fragment.adapter.setCurrentPeriod(fragment.time);
		}
		LoadResult result = new LoadResult();
		result.adapter = fragment.adapter;
		result.summary = fragment.adapter.getDayWorks();
		return result;
	}

	@Override
	protected final void onPostExecute(LoadResult result) {
		// Skips binding when the fragment's view or activity is gone or the fragment is being
		// removed.
		if (fragment.getView() == null || result == null || fragment.getActivity() == null || fragment.isRemoving()) {
			return;
		}

		// Runs on the main thread because it replaces the rows and notifies observers.
		result.adapter.setDayWorks(result.summary);

		final WorkListAdapter adapter = fragment.adapter;

		final View pageView = fragment.getPageView();
		// An empty adapter over a text view, or a filled adapter over a list, keeps the current
		// view; any other combination inflates the view that matches.
		if (adapter.isEmpty() && pageView instanceof TextView) {
			// keep the old no data view
		} else if (!adapter.isEmpty() && pageView instanceof ExpandableListView) {
			final ExpandableListView shownList = (ExpandableListView) pageView;
			// Reattaching the same adapter is skipped.
			if (shownList.getExpandableListAdapter() != adapter) {
				shownList.setAdapter(adapter);
			}
		} else {
			final LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			if (adapter.isEmpty()) {
				final TextView textField = (TextView) inflater.inflate(R.layout.text_field_no_data, null);
				textField.setText(R.string.no_tracked_times);
				fragment.setPageView(textField);
			} else {
				final ExpandableListView createdList = (ExpandableListView) inflater.inflate(R.layout.period_with_work, null);
				// The fragment can set up the list before the adapter is attached.
				fragment.onListCreated(createdList);
				createdList.setAdapter(adapter);
				fragment.setPageView(createdList);
			}
		}
	}
}
