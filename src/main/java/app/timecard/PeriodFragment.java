/*
 * One day page of the time card, whose TrackedPeriod holds that day's work. loadPage refreshes
 * directly when the day and its list are already shown; otherwise it starts a LoadWorkListTask
 * whose result resets the period. A change to the period reaches refresh through
 * PeriodChangeListener. refresh turns the work into WorkItemModel rows for a WorkItemAdapter, or
 * swaps in a no-data view, and updates an adapter already on screen in place. Listeners are
 * attached in onStart and detached in onStop, and the period and the time card's tag survive
 * recreation through the saved state.
 */
package app.timecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.DebugLog;
import app.ui.FragmentFinder;
import app.ui.PeriodPageFragment;
import app.ui.TimeUtils;
import app.core.Work;
import app.core.WorkLedger;
import app.core.WorkListener;
import app.core.WorkRepository;
import lc.st.pro.R;
import app.starter.StarterActivity;

/**
 * A list of work items for displaying in the time card.
 * 
 */

public final class PeriodFragment extends PeriodPageFragment {

	/**
	 * The owning time card serves as this page's period fragment.
	 */
	@Override
	protected final app.ui.PeriodFragment getPeriodFragment() {
		return timecard;
	}

	/**
	 * Cached list layout; refresh reuses it only while it has no parent, and inflates a new one
	 * otherwise.
	 */
	private View listContainer;
	/**
	 * Used when the system recreates the page; timecard and period then come from the saved state
	 * in onCreate.
	 */
	public PeriodFragment() {}

	ListView listView;

	DebugLog log = DebugLog.forObject(this);

	WorkItemAdapter adapter;
	private WorkListener workListener;

	private Refreshable listChangeListener;
	/**
	 * The day's work, reached by dialogs through TimecardFragment.getTrackedPeriod and saved as a
	 * Parcelable.
	 */
	TrackedPeriod period;
	TimecardFragment timecard;
	private int updateCount;
	/**
	 * Cached empty-day view, reused under the same rule as listContainer.
	 */
	private View noDataView;

	/**
	 * The time card passes itself so that pages can read its display flags.
	 */
	public PeriodFragment(TimecardFragment timecardFragment) {
		this.timecard = timecardFragment;
		period = new TrackedPeriod();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		log.debug("Creating new period fragment: " + this);

		if (savedInstanceState != null) {
			// restore the tracked period from the saved state
			savedInstanceState.setClassLoader(TrackedPeriod.class.getClassLoader());
			// The time card is found again by the tag written in onSaveInstanceState, which is its
			// class name.
			timecard = (TimecardFragment) FragmentFinder.findFragmentByTag(getActivity(), savedInstanceState.getString("topLevelTagName"));
			period = (TrackedPeriod) savedInstanceState.getParcelable("trackedPeriod");
			log.debug("Loaded tracked period with edited work: " + period.activeWork);
		}
		super.onCreate(savedInstanceState);

		// Listeners are created here and registered in onStart(), then removed in onStop().
		workListener = new TimecardEventListener(this);
		listChangeListener = new PeriodChangeListener(this);
	}

	/**
	 * Does nothing while there is no view.
	 */
	final void refresh() {
		if (getView() != null) {
			TrackedPeriod tracked = period;
			List<Work> works;
			if (tracked.works == null) {
				works = Collections.emptyList();
			} else {
				// the works of the day are computed once and cached on the period
				if (tracked.sortedCache == null) {
					tracked.sortedCache = WorkLedger.filterByDay(tracked.works, tracked.anchorTime);
				}
				works = tracked.sortedCache;
			}
			List<Work> items = Collections.unmodifiableList(works);
			// A mutable copy, so reversing it for display leaves the period's cached list
			// unchanged.
			List<Work> list = new ArrayList<Work>(items);
			// Identity check against the period's noWorks list, which this code treats as not
			// loaded yet; the page is then left untouched.
			if (works == period.noWorks) {
				log.debug("Not updating period view because work list is not loaded.");
			} else {
				updateCount++;
				// Reverses the day's rows, e.g. [a, b, c] is shown as [c, b, a].
				if (timecard.reverseOrder) {
					Collections.reverse(list);
				}

				log.debug("Updating period view.");

				final View currentPageView = getPageView();
				final LayoutInflater inflater = LayoutInflater.from(getView().getContext());

				if (list.isEmpty()) {
					// An empty day shows the no-data view; the cached view is inflated again when
					// it already has a parent.
					if (noDataView == null || currentPageView != noDataView) {
						if (noDataView != null && noDataView.getParent() != null) {
							noDataView = null;
						}
						if (noDataView == null) {
							noDataView = inflater.inflate(R.layout.work_item_list_no_data, null);
						}
						setPageView(noDataView);
					}
					// Re-applies the time card's stored no-data state to the page without
					// animation.
					timecard.setNoDataVisible(timecard.noDataVisible, false);
				} else {
					// Looks for an existing list inside the current page, so that it can be
					// updated in place.
					View pageList = currentPageView != null ? currentPageView.findViewById(R.id.work_item_list_list)
							: null;
					View view = currentPageView;
					boolean created = false;
					if (pageList instanceof ListView) {
						listView = (ListView) pageList;
						// the page already shows a list
						ListAdapter shownAdapter = listView.getAdapter();
						if (shownAdapter instanceof HeaderViewListAdapter) {
							shownAdapter = ((HeaderViewListAdapter) shownAdapter).getWrappedAdapter();
						}
						// An adapter already on the list takes the new rows, and building a new
						// adapter and scrolling are skipped.
						if (shownAdapter instanceof WorkItemAdapter) {
							((WorkItemAdapter) shownAdapter).updateFromWork(list, period.anchorTime);
							return;
						}
					} else {// the list container has to be inflated

						if (listContainer != null && listContainer.getParent() != null) {
							listContainer = null;
						}
						if (listContainer == null) {
							listContainer = inflater.inflate(R.layout.work_item_list, (ViewGroup) getView(), false);
							created = true;
						}
						view = listContainer;
						if (view instanceof ListView) {
							listView = (ListView) view;
						} else {
							listView = (ListView) view.findViewById(R.id.work_item_list_list);
						}
						// Add spacing around a newly inflated list
						if (created) {
							// Spacers are added only to a newly inflated list; on a reused list
							// they would stack up on every refresh.
							listView.addHeaderView(inflater.inflate(R.layout.double_space_stub, listView, false));
							listView.addFooterView(inflater.inflate(R.layout.double_space_stub, listView, false));
						}
					}
					// Row actions (edits, delete, undo, range selection) go to a
					// WorkItemActionListener on this page.
					WorkItemEditListener editListener = new WorkItemActionListener(this);
					List<WorkItemModel> workModels = new ArrayList<WorkItemModel>(list.size());
					for (final Work work : list) {
						// Works with id -1, such as the drafts TimecardFragment builds for new
						// work, get no row.
						if (work.id != -1L) {
							final long anchorTime = period.anchorTime;
							WorkItemModel workModel = new WorkItemModel(work, anchorTime);
							WorkRepository repository = WorkRepository.getInstance(getActivity());
							// Works whose deletion is scheduled are marked deleted, so that onUndo
							// can still restore them.
							if (repository.isDeletionScheduled(workModel.getWorkId())) {
								workModel.deleted = true;
							}
							workModels.add(workModel);

						}
					}
					long periodStart = time;
					WorkItemAdapter adapter = new WorkItemAdapter(workModels, editListener, periodStart);
					this.adapter = adapter;
					// From now on each data change scrolls to the end while the time card is
					// visible and updating.
					adapter.registerDataSetObserver(new WorkListObserver(this));
					listView.setAdapter(adapter);
					setPageView(view);

					// Only a visible time card with updates on jumps to the newest row.
					if (timecard.visible && timecard.updatesEnabled) {
						scrollToBottom();
					}
				}
			}
		}
	}

	public final void selectWork(long workId) {
		if (listView != null) {
			// Any checked row is cleared first, so selectWork(-1) only clears the selection.
			listView.clearChoices();

			WorkItemModel itemModel = findModel(workId);
			if (itemModel != null) {
				WorkItemAdapter adapter = this.adapter;
				// Index of the model in the adapter, or -1 when it is absent.
				int position = adapter.models == null ? -1 : adapter.models.indexOf(itemModel);
				// Model i is list row 2i after the header rows: a divider row sits between models.
				position = position == -1 ? -1 : 2 * position + listView.getHeaderViewsCount();
				// E.g. model index 3 with one header row gives row 7, which is checked and
				// scrolled to the top.
				if (position != -1) {
					listView.setItemChecked(position, true);
					listView.setSelectionFromTop(position, 0);
				}
			}
		}
	}

	@Override
	public final void loadPage() {
		// Same day and the list already showing: rebuild from the cached period; otherwise reload
		// from the repository in the background.
		if (TimeUtils.isSameDay(time, period.anchorTime) && getPageView() == listContainer) {
			refresh();
		} else {
			new LoadWorkListTask(this).execute();
		}
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// Saved so that onCreate can find the time card again by tag after a restore.
		outState.putString("topLevelTagName", timecard.getClass().getName());

		log.debug("Saving tracked period with edited work: " + period.activeWork);
		outState.putParcelable("trackedPeriod", period);

		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onDestroyView() {
		// The list belonged to the destroyed view; with it null, the list-based methods and
		// ScrollToEndRunnable do nothing.
		listView = null;
		super.onDestroyView();
	}

	@Override
	public final void onStart() {
		// Paired with the removals in onStop(). Leaving one out keeps this page listening after it is
		// gone.
		period.addListener(listChangeListener);
		WorkRepository.getInstance(getActivity()).addListener(workListener);

		super.onStart();
	}

	@Override
	public final void onStop() {
		period.removeListener(listChangeListener);
		WorkRepository.getInstance(getActivity()).removeListener(workListener);
		super.onStop();
	}

	public final WorkItem getVisibleWorkItem() {
		ListView list = listView;
		if (list == null) {
			return null;
		}
		// Scans the laid-out rows from the bottom up. It returns the lowest row whose work is
		// running (stop -1) or whose duration WorkRepository.isShortDuration accepts. Rows without
		// a model are skipped.
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			View view = list.getChildAt(i);
			WorkItem item = (WorkItem) view.findViewById(R.id.work_item);
			if (item != null && item.getModel() != null) {
				Work work = item.getModel().work;
				if (work.stop != -1L) { // Running items are always acceptable
					WorkRepository.getInstance(getActivity());
					if (!WorkRepository.isShortDuration(work.getDuration())) {
						continue;
					}
				}
				return (WorkItem) view;
			}
		}
		return null;
	}

	public final WorkItemModel findModel(long workId) {
		return adapter == null ? null : adapter.findModelById(workId);
	}

	public final WorkItem findWorkItem(long workId) {
		ListView list = listView;
		if (list != null) {
			// First pass scrolls toward the adapter position that holds the work. Second pass
			// searches only the rows laid out now, so the result can be null while the row is
			// still off screen.
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				WorkItemModel item = (WorkItemModel) adapter.getItem(i);
				if (item != null && item.getWorkId() == workId) {
					list.smoothScrollToPosition(i);
					break;
				}
			}
			for (int i = 0, k = list.getChildCount(); i < k; i++) {
				View view = list.getChildAt(i);
				WorkItem item = (WorkItem) view.findViewById(R.id.work_item);
				if (item != null && item.getModel() != null && workId == item.getModel().getWorkId()) {
					return (WorkItem) view;
				}
			}
		}
		return null;
	}

	public final void scrollToBottom() {
		// Posted rather than run now, so the scroll runs on a later turn of the main loop, after
		// the current refresh.
		if (adapter != null && adapter.getCount() > 0) {
			((StarterActivity) getActivity()).handler.post(new ScrollToEndRunnable(this));
		}
	}

}
