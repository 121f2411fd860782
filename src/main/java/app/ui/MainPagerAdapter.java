package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

/**
 * Supplies the pager's pages: project or history, then activity, then time range. Which pages
 * exist depends on the host's navigation and time picker flags and on showTimeRange. Each cached
 * fragment pairs with a host flag that is set when the page is bound and cleared when it is
 * dropped.
 */
public final class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	final PeriodPagerFragment activity;
	private ProjectSelectionFragment projectFragment;
	private ActivitySelectionFragment activityFragment;
	TimeRangeFragment timeRangeFragment;
	private WorkHistoryFragment workHistoryFragment;
	boolean showTimeRange;
	int maxPage;

	public MainPagerAdapter(PeriodPagerFragment activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Drops the cached reference of a removed page and clears its paired host flag, so the
		// next instantiation binds the page again.
		super.destroyItem(container, position, object);

		if (object == projectFragment) {
			projectFragment = null;
			activity.projectPageBound = false;
		} else if (object == activityFragment) {
			activityFragment = null;
			activity.activityPageBound = false;
		} else if (object == timeRangeFragment) {
			timeRangeFragment = null;
			activity.timeRangePageBound = false;
		} else if (object == workHistoryFragment) {
			workHistoryFragment = null;
			activity.historyPageBound = false;
		}
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		FragmentManager fragmentManager = activity.getFragmentManager();
		
		// The type expected at this position is looked up first, so a fragment already held by the
		// fragment manager is reused rather than duplicated.
		Class<? extends Fragment> existingFragmentType = null;

		if (activity.hasTimePicker()) {
			switch (position) {
			case 0:
				existingFragmentType = activity.hasNavigation() ? ProjectSelectionFragment.class : WorkHistoryFragment.class;
				break;
			case 1:
				existingFragmentType = showTimeRange ? TimeRangeFragment.class : ActivitySelectionFragment.class;
				break;
			case 2:
				existingFragmentType = TimeRangeFragment.class;
				break;
			}
		} else {
			switch (position) {
			case 0:
				existingFragmentType = activity.hasNavigation() ? ProjectSelectionFragment.class : WorkHistoryFragment.class;
				break;
			case 1:
				// A null type makes the lookup return null.
				existingFragmentType = showTimeRange ? null : ActivitySelectionFragment.class;
				break;
			}
		}

	    Object f = findExistingFragment(fragmentManager, existingFragmentType);

		if (f == null)
			f = super.instantiateItem(container, position);

		// Each branch binds a page only while its flag is clear, so setup runs once until that
		// page is removed.
		if (f instanceof WorkHistoryFragment && !activity.historyPageBound) {
			workHistoryFragment = (WorkHistoryFragment) f;
		    activity.historyPageBound = true;
		} else if (f instanceof ProjectSelectionFragment && !activity.projectPageBound) {
			projectFragment = (ProjectSelectionFragment) f;
			activity.projectPageBound = true;
		} else if (f instanceof ActivitySelectionFragment && !activity.activityPageBound) {
			activityFragment = (ActivitySelectionFragment) f;
			activity.activityPageBound = true;
		} else if (f instanceof TimeRangeFragment && !activity.timeRangePageBound) {
			timeRangeFragment = (TimeRangeFragment) f;
			// The listener keeps the next button in step with the model's validity.
			timeRangeFragment.listener = new PickerEnabledListener(this);
			if (timeRangeFragment.model != null)
				timeRangeFragment.model.validator = timeRangeFragment.listener;
			// The button state is set at once rather than waiting for the first validator
			// callback.
			if (activity.showDoneButton)
				activity.nextButton.setEnabled(timeRangeFragment.isTimeRangeValid());
			activity.timeRangePageBound = true;
		}
		
		return f;
	}
	
	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F findExistingFragment(FragmentManager fm, Class<F> existingFragmentType) {
		searching:
	    while (existingFragmentType != null) {
			List<Fragment> fragments = fm.getFragments();
			if (fragments == null) {
				return null;
			}
			for (Fragment fragment : fragments) {
			    if (fragment instanceof PeriodPagerFragment) {
					// continue the search among the pager host's child fragments
					fm = fragment.getChildFragmentManager();
					continue searching;
			    }
			    if (fragment != null && existingFragmentType.isAssignableFrom(fragment.getClass())) {
			    	return (F) fragment;
			    }
			}
			return null;
	    }

	    return null;
	}
	
	@Override
	public final Fragment getItem(int position) {
		Fragment f = null;

		if (activity.hasTimePicker()) {
			switch (position) {
			case 0:
				f = activity.hasNavigation() ? getProjectFragment() : getWorkHistoryFragment();
				break;
			case 1:
				f = showTimeRange ? getTimeRangeFragment()
						: activity.hasNavigation() ? getActivityFragment() : getTimeRangeFragment();
				break;
			case 2:
				f = getTimeRangeFragment();
				break;
			}
		} else {
			switch (position) {
			case 0:
				f = activity.hasNavigation() ? getProjectFragment() : getWorkHistoryFragment();
				break;
			case 1:
				f = showTimeRange ? null : getActivityFragment();
				break;
			}
		}
		
		return f;
	}

	@Override
	public final int getCount() {
		// One page always exists. For example, navigation on, time range hidden and a time picker
		// gives 1 + 1 + 1 = 3.
		int count = 1;
		if (activity.hasNavigation() && !showTimeRange)
			count++;
		if (activity.hasTimePicker())
			count++;
		return count;
	}

	// -2 marks a page whose position is no longer known
	@Override
	public final int getItemPosition(Object object) {
		// Positions must match the page lookup. The time range page is at 1 when there is no
		// navigation or the activity page is hidden, and at 2 otherwise.
		int pos = 0;
		if (object == getProjectFragment())
			pos = 0;
		else if (object == getActivityFragment())
			pos = showTimeRange ? -2 : 1;
		else if (object == getTimeRangeFragment() && getTimeRangeFragment() != null)
			pos = activity.hasNavigation() ? (showTimeRange ? 1 : 2) : 1;
		else if (object == getWorkHistoryFragment())
			pos = 0;
		else
			pos = -2;
		return pos;
	}
	
	public final void setShowTimeRange(boolean show) {
		// Observers are notified only on an actual change.
		if (showTimeRange != show) {
			showTimeRange = show;
			notifyDataSetChanged();
		}
	}
	
	public final ActivitySelectionFragment getActivityFragment() {
		if (activityFragment == null)
			activityFragment = findExistingFragment(activity.getFragmentManager(), ActivitySelectionFragment.class);

		// A new fragment starts from the host's activityId and activityName.
		if (activityFragment == null) {
			this.activityFragment = activity.createActivitySelectionFragment();
			this.activityFragment.activityId = activity.activityId;
			this.activityFragment.activityName = activity.activityName;
		}
		
		return activityFragment;
	}
	
	public final ProjectSelectionFragment getProjectFragment() {
		if (projectFragment == null)
			projectFragment = findExistingFragment(activity.getFragmentManager(), ProjectSelectionFragment.class);

		// A new fragment starts from the host's projectId and projectName.
		if (projectFragment == null) {
			projectFragment = activity.createProjectSelectionFragment();
			this.projectFragment.projectId = activity.projectId;
			this.projectFragment.projectName = activity.projectName;
		}

		return projectFragment;
	}
	
	private WorkHistoryFragment getWorkHistoryFragment() {
		if (workHistoryFragment == null)
			workHistoryFragment = findExistingFragment(activity.getFragmentManager(), WorkHistoryFragment.class);

		if (workHistoryFragment == null) {
			workHistoryFragment = activity.createWorkHistoryFragment();
		}
		
		return workHistoryFragment;
	}

	public final TimeRangeFragment getTimeRangeFragment() {
		if (timeRangeFragment == null)
			timeRangeFragment = findExistingFragment(activity.getFragmentManager(), TimeRangeFragment.class);

		if (timeRangeFragment == null) {
			timeRangeFragment = activity.createTimeRangeFragment();
		}
		
		return timeRangeFragment;
	}

	/**
	 * Synchronized together with getMaxPage and setMaxPage, so every read and write of maxPage
	 * holds the same lock.
	 */
	public final synchronized void incrementMaxPage() {
		maxPage++;
		activity.log.debug("Incremented max page to " + maxPage);
	}

	public final synchronized int getMaxPage() {
		return maxPage;
	}

	public final synchronized void setMaxPage(int lastPage) {
		if (maxPage != lastPage) {
			this.maxPage = lastPage;
		}
	}
	
}
