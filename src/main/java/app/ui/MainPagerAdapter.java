/*
 * Pager adapter for the host's step pages: project or history selection, activity selection and
 * time range picking. The page set depends on the host's hasNavigation and hasTimePicker flags and
 * on showTimeRange, which drops the activity page. Before building a fragment, the getters look in
 * the fragment manager so that pages the system restored are reused. instantiateItem and
 * destroyItem keep the host's bound flags in step with the cached fields. maxPage is a
 * synchronized counter that the selection adapters raise before advancing.
 */
package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

public final class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	/**
	 * Supplies the fragment factories, the layout flags, the starting ids and names, and the next
	 * button.
	 */
	final PeriodPagerFragment host;
	private ProjectSelectionFragment projectFragment;
	private ActivitySelectionFragment activityFragment;
	TimeRangeFragment timeRangeFragment;
	private WorkHistoryFragment workHistoryFragment;
	/**
	 * When true the activity page is left out and the time range page takes its place.
	 */
	boolean showTimeRange;
	int maxPage;

	public MainPagerAdapter(PeriodPagerFragment host, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.host = host;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);

		// Clears the cached field and bound flag of the destroyed page, so the next instantiation
		// can bind a fresh fragment.
		if (object == projectFragment) {
			projectFragment = null;
			host.projectPageBound = false;
		} else if (object == activityFragment) {
			activityFragment = null;
			host.activityPageBound = false;
		} else if (object == timeRangeFragment) {
			timeRangeFragment = null;
			host.timeRangePageBound = false;
		} else if (object == workHistoryFragment) {
			workHistoryFragment = null;
			host.historyPageBound = false;
		}
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		FragmentManager fragmentManager = host.getFragmentManager();
		
		Class<? extends Fragment> existingFragmentType = null;

		// Maps the position to the fragment type expected there; the type only chooses which
		// restored fragment to reuse.
		if (host.hasTimePicker()) {
			switch (position) {
			case 0:
				existingFragmentType = host.hasNavigation() ? ProjectSelectionFragment.class : WorkHistoryFragment.class;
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
				existingFragmentType = host.hasNavigation() ? ProjectSelectionFragment.class : WorkHistoryFragment.class;
				break;
			case 1:
				// A null type finds nothing, so the base class builds the page through getItem.
				existingFragmentType = showTimeRange ? null : ActivitySelectionFragment.class;
				break;
			}
		}

	    Object f = findExistingFragment(fragmentManager, existingFragmentType);

		if (f == null)
			f = super.instantiateItem(container, position);

		// Each page type is bound once; its flag blocks rebinding until destroyItem clears it.
		if (f instanceof WorkHistoryFragment && !host.historyPageBound) {
			workHistoryFragment = (WorkHistoryFragment) f;
		    host.historyPageBound = true;
		} else if (f instanceof ProjectSelectionFragment && !host.projectPageBound) {
			projectFragment = (ProjectSelectionFragment) f;
			host.projectPageBound = true;
		} else if (f instanceof ActivitySelectionFragment && !host.activityPageBound) {
			activityFragment = (ActivitySelectionFragment) f;
			host.activityPageBound = true;
		} else if (f instanceof TimeRangeFragment && !host.timeRangePageBound) {
			timeRangeFragment = (TimeRangeFragment) f;
			// The listener is attached to the model now if the model exists; otherwise the
			// fragment does it in onCreateView.
			timeRangeFragment.listener = new PickerEnabledListener(this);
			if (timeRangeFragment.model != null)
				timeRangeFragment.model.validator = timeRangeFragment.listener;
			// With a done button shown, its starting state follows whether the picker already
			// holds a complete range.
			if (host.showDoneButton)
				host.nextButton.setEnabled(timeRangeFragment.isTimeRangeValid());
			host.timeRangePageBound = true;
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

		if (host.hasTimePicker()) {
			switch (position) {
			case 0:
				f = host.hasNavigation() ? getProjectFragment() : getWorkHistoryFragment();
				break;
			case 1:
				f = showTimeRange ? getTimeRangeFragment()
						: host.hasNavigation() ? getActivityFragment() : getTimeRangeFragment();
				break;
			case 2:
				f = getTimeRangeFragment();
				break;
			}
		} else {
			switch (position) {
			case 0:
				f = host.hasNavigation() ? getProjectFragment() : getWorkHistoryFragment();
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
		int count = 1;
		if (host.hasNavigation() && !showTimeRange)
			count++;
		if (host.hasTimePicker())
			count++;
		return count;
	}

	// -2 marks a page whose position is no longer known
	@Override
	public final int getItemPosition(Object object) {
		// Each getter may build its fragment when none is cached. Example: with navigation and
		// showTimeRange false, the time range page reports 2. After setShowTimeRange(true) it
		// reports 1, and the activity page reports -2 so the pager drops it.
		int pos = 0;
		if (object == getProjectFragment())
			pos = 0;
		else if (object == getActivityFragment())
			pos = showTimeRange ? -2 : 1;
		else if (object == getTimeRangeFragment() && getTimeRangeFragment() != null)
			pos = host.hasNavigation() ? (showTimeRange ? 1 : 2) : 1;
		else if (object == getWorkHistoryFragment())
			pos = 0;
		else
			pos = -2;
		return pos;
	}
	
	public final void setShowTimeRange(boolean show) {
		if (showTimeRange != show) {
			showTimeRange = show;
			// Makes the pager ask getCount and getItemPosition again, which moves or removes
			// pages.
			notifyDataSetChanged();
		}
	}
	
	public final ActivitySelectionFragment getActivityFragment() {
		if (activityFragment == null)
			activityFragment = findExistingFragment(host.getFragmentManager(), ActivitySelectionFragment.class);

		// A new fragment starts from the host's activityId and activityName.
		if (activityFragment == null) {
			this.activityFragment = host.createActivitySelectionFragment();
			this.activityFragment.activityId = host.activityId;
			this.activityFragment.activityName = host.activityName;
		}
		
		return activityFragment;
	}
	
	public final ProjectSelectionFragment getProjectFragment() {
		if (projectFragment == null)
			projectFragment = findExistingFragment(host.getFragmentManager(), ProjectSelectionFragment.class);

		// A new fragment starts from the host's projectId and projectName.
		if (projectFragment == null) {
			projectFragment = host.createProjectSelectionFragment();
			this.projectFragment.projectId = host.projectId;
			this.projectFragment.projectName = host.projectName;
		}

		return projectFragment;
	}
	
	private WorkHistoryFragment getWorkHistoryFragment() {
		if (workHistoryFragment == null)
			workHistoryFragment = findExistingFragment(host.getFragmentManager(), WorkHistoryFragment.class);

		// History and time range pages take no starting state from the host, so a newly created
		// one is used as is.
		if (workHistoryFragment == null) {
			workHistoryFragment = host.createWorkHistoryFragment();
		}
		
		return workHistoryFragment;
	}

	public final TimeRangeFragment getTimeRangeFragment() {
		if (timeRangeFragment == null)
			timeRangeFragment = findExistingFragment(host.getFragmentManager(), TimeRangeFragment.class);

		if (timeRangeFragment == null) {
			timeRangeFragment = host.createTimeRangeFragment();
		}
		
		return timeRangeFragment;
	}

	/**
	 * All three maxPage methods lock the adapter, so reads and updates of the counter do not
	 * interleave.
	 */
	public final synchronized void incrementMaxPage() {
		maxPage++;
		host.log.debug("Incremented max page to " + maxPage);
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
