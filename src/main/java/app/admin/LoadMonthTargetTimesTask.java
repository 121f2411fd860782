/*
 * Loads the summary for the calendar month that contains the page's time on a background thread,
 * then builds or reuses the page's list view on the main thread and fills it with a new adapter.
 * The list is hidden while the adapter is set. A posted ScrollToCheckedItemRunnable then scrolls
 * to the first checked row and shows the list again. Checked positions waiting in
 * pendingCheckedPositions are applied once and then cleared.
 */
package app.admin;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.Calendar;

import app.ui.AppUtil;
import app.ui.TimeUtils;
import app.core.DailyRateCache;
import app.core.WorkRepository;
import lc.st.pro.R;

final class LoadMonthTargetTimesTask extends AsyncTask<Object, Object, Object> {
	final MonthTargetTimePage owner;

	LoadMonthTargetTimesTask(final MonthTargetTimePage owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		final Calendar monthStart = Calendar.getInstance();
		// The day is truncated first and then moved to day 1, so a time on 17 March gives the
		// start of 1 March.
		monthStart.setTimeInMillis(TimeUtils.startOfDay(owner.time));
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		final long periodStart = monthStart.getTimeInMillis();

		monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
		final long periodEnd = monthStart.getTimeInMillis();
		return WorkRepository.getInstance(owner.getActivity()).getPeriodSummary(periodStart, periodEnd);
	}

	@Override
	protected final void onPostExecute(final Object res) {
		DailyRateCache summary = (DailyRateCache) res;
		// The result is dropped if the fragment has lost its view or is detached, because the
		// steps below need its activity and view.
		if (owner.getView() == null || owner.isRemoving() || !owner.isAdded())
			return;

		owner.dayData = summary;

		// Create the list view on first load
		if (owner.rootView == null) {
			owner.rootView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.target_time, null);
			owner.itemList = (ListView) owner.rootView.findViewById(R.id.target_time_list);
			owner.choiceListener = new TargetTimeMultiChoiceListener(owner);
			owner.itemList.setMultiChoiceModeListener(owner.choiceListener);
		}
		owner.setPageView(owner.rootView);
		AppUtil.setViewVisible(owner.itemList, false);

		// The posted runnable runs only after this method returns, so it sees the adapter set
		// below and any checks restored by the loop.
		final Handler handler = owner.itemList.getHandler();

		// Scroll to checked item
		handler.post(new ScrollToCheckedItemRunnable(owner));
		owner.adapter = new MonthTargetTimeAdapter(owner, owner.getActivity(), owner.time, summary);
		owner.itemList.setAdapter(owner.adapter);
		if (owner.pendingCheckedPositions != null) {
			for (Integer p : owner.pendingCheckedPositions)
				owner.itemList.setItemChecked(p, true);
			owner.pendingCheckedPositions = null;
		}
	}
}
