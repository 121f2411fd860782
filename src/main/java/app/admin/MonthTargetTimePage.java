/*
 * One month page of MonthTargetTimeFragment. loadPage starts a LoadMonthTargetTimesTask, which
 * sets the adapter and applies pendingCheckedPositions, and MonthTargetTimeAdapter reads and
 * toggles the list's checked state. The page saves the owner's class name and its checked
 * positions, and onCreate uses them to find the owner again and to queue the positions for the
 * reload. Any open action mode is finished on stop, when the page view is swapped, and in
 * refreshView before reloading.
 */
package app.admin;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.ui.FragmentFinder;
import app.ui.PeriodFragment;
import app.ui.PeriodPageFragment;
import app.core.DailyRateCache;

/**
 * A list of the days in the month of time, with multi-choice selection and an action mode for
 * editing target times.
 */
public final class MonthTargetTimePage extends PeriodPageFragment {
	/**
	 * Null after the no-arg constructor until onCreate restores it from the saved tag.
	 */
	MonthTargetTimeFragment owner;
	/**
	 * Read by MonthTargetTimeFragment.getRateCache for the target-time tasks.
	 */
	DailyRateCache dayData;
	ListView itemList;
	View rootView;
	AbsListView.MultiChoiceModeListener choiceListener;
	ActionMode actionMode;
	TargetTimeAdapter adapter;
	/**
	 * Checked positions restored from saved state. They are applied once the adapter is set and
	 * then cleared to null.
	 */
	List<Integer> pendingCheckedPositions;

	public MonthTargetTimePage(final MonthTargetTimeFragment owner) {
		this.owner = owner;
	}

	/**
	 * Used when the system recreates the fragment; the owner is then found in onCreate.
	 */
	public MonthTargetTimePage() {
	}

	/**
	 * Unchecks every adapter row, then notifies the adapter so the bound checkboxes redraw.
	 */
	void clearCheckedItems() {
		// Needs both adapter and itemList to be set; i runs over the adapter's rows.
		for (int i = 0; i < adapter.getCount(); i++)
			itemList.setItemChecked(i, false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onStop() {
		// Ends the selection so an action mode does not outlive the page.
		if (actionMode != null)
			actionMode.finish();
		super.onStop();
	}

	@Override
	protected final PeriodFragment getPeriodFragment() {
		return owner;
	}

	@Override
	public final void setPageView(final View v) {
		// The action mode is closed only when a list exists and the page view is being replaced by
		// a different view.
		if (itemList != null && v != rootView)
			if (actionMode != null)
				actionMode.finish();
		super.setPageView(v);
	}

	@Override
	public final void loadPage() {
		new LoadMonthTargetTimesTask(this).execute();
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// The owner's class name is saved as a tag so onCreate can look the owner up again after
		// recreation.
		outState.putString("topLevelTagName", owner.getClass().getName());
		if (itemList != null) {
			// Checked rows are saved by position, so they only match if the list has the same rows
			// after reload.
			ArrayList<Integer> checkedItems = new ArrayList<>(itemList.getCheckedItemCount());
			for (int i = 0; i < itemList.getCount(); i++)
				if (itemList.isItemChecked(i))
					checkedItems.add(i);
			outState.putIntegerArrayList("checkedItemPositions", checkedItems);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// These positions are applied in LoadMonthTargetTimesTask after the new adapter is
			// set.
			pendingCheckedPositions = savedInstanceState.getIntegerArrayList("checkedItemPositions");
			final String tagName = savedInstanceState.getString("topLevelTagName");
			// The owner must have been added with its class name as its fragment tag for this
			// lookup to find it.
			owner = (MonthTargetTimeFragment) FragmentFinder.findFragmentByTag(getActivity(), tagName);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reloads the page after its target times changed, and ends the selection. A null or detached
	 * page is left alone.
	 */
	static void refreshView(final MonthTargetTimePage fragment) {
		if (fragment == null || !fragment.isAdded())
			return;
		if (fragment.actionMode != null) {
			fragment.actionMode.finish();
			// Cleared right after finish, so later checks see no open mode.
			fragment.actionMode = null;
		}
		fragment.loadPage();
	}
}
