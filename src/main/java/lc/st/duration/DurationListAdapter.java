/*
 * Builds an expandable list of tracked durations for one period: an overall header, then one group
 * per project, each with children for days or activities. setCurrentPeriod derives periodStart and
 * periodEnd through the subclass hooks; getDayWorks loads a ledger for that range (LoadTask calls
 * it in the background); setDayWorks then sorts the works, re-aggregates them into periodSummary,
 * builds the rows and notifies observers. Rows and children read periodSummary, durationFormatter
 * and the period bounds from this adapter when they bind.
 */
package lc.st.duration;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.Project;
import app.core.Work;
import app.core.WorkLedger;
import app.core.WorkRepository;
import lc.st.pro.R;

public abstract class DurationListAdapter extends WorkListAdapter {
	private List<Work> works;
	private List<ListRow> rows;

	/**
	 * -1 means not measured yet; getDurationWidth measures once and caches the result.
	 */
	private int durationWidth = -1;

	long selectedTime;
	long periodStart;
	long periodEnd;
	WorkLedger periodSummary;
	private WorkLedger summary;

	final Context context;
	final TimeFormatter durationFormatter;

	/**
	 * groupingMode 1 gives day children, 2 gives activity children, and any other value gives
	 * groups with no children. sortOrder 2 reverses the sorted works; any other value keeps
	 * ascending order.
	 */
	int groupingMode = 1;
	int sortOrder = 1;

	/**
	 * -1 means not yet resolved; ProjectGroup fills both fields from the theme on first use.
	 */
	int collapseIconRes = -1;
	int expandIconRes = -1;
	/**
	 * Measured in getDurationWidth to size the duration column.
	 */
	final String sampleText;

	@Override
	public Object getGroup(int groupPosition) {
		return getRow(groupPosition);
	}

	public DurationListAdapter(Context context, long currentPeriod, String sampleText) {
		this.context = context;
		this.sampleText = sampleText;
		setCurrentPeriod(currentPeriod);
		durationFormatter = new TimeFormatter(context);
	}

	protected abstract void adjustToPeriodStart(Calendar cal);

	protected abstract void adjustToPeriodEnd(Calendar cal);

	@Override
	public final void setCurrentPeriod(final long currentPeriod) {
		// A repeated call with the same time keeps the computed bounds.
		if (selectedTime != currentPeriod) {
			selectedTime = currentPeriod;
			final Calendar p = Calendar.getInstance();
			p.setTimeInMillis(currentPeriod);
			adjustToPeriodStart(p);
			// The subclass hook moves the calendar to the period's first moment, which is then cut
			// to the start of that day; the end is derived from that normalized start.
			periodStart = TimeUtils.startOfDay(p.getTimeInMillis());
			p.setTimeInMillis(periodStart);
			adjustToPeriodEnd(p);
			periodEnd = p.getTimeInMillis();
		}
	}

	@Override
	public final long getCurrentPeriod() {
		return selectedTime;
	}

	@Override
	final protected List<Work> getWorks() {
		// Before the first setDayWorks this is an empty list.
		return summary == null ? Collections.<Work>emptyList() : summary.works;
	}

	@Override
	public boolean isEmpty() {
		// True before any ledger is set or when the period's total is zero; setDayWorks then
		// builds only a NoDataRow.
		return periodSummary == null || periodSummary.getTotalDuration() == 0;
	}

	/**
	 * Hook selecting which works are aggregated; the default takes all works of the ledger.
	 */
	protected List<Work> extractWorks(final WorkLedger summary) {
		return summary.works;
	}

	protected WorkLedger loadSummary(long start, long end) {
		return WorkRepository.getInstance(context).getWorkList(start, end, null);
	}

	@Override
	public final WorkLedger getDayWorks() {
		return loadSummary(periodStart, periodEnd);
	}


	@Override
	protected Work findWorkFor(final Object entity) {
		return null;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	protected void onRowsBuilt(WorkLedger works, List<ListRow> rows) {
	}

	@Override
	public final void setDayWorks(final WorkLedger summary) {
		this.summary = summary;
		// Sorts the summary's own list in place, so getWorks, and through it ChangeObserver, also
		// sees the sorted order.
		if (sortOrder == 2) {
			Collections.sort(summary.works);
			Collections.reverse(summary.works);
		} else {
			Collections.sort(summary.works);
		}
		works = extractWorks(summary);

		// A fresh ledger bounded to the current period, filled only with the extracted works.
		final WorkLedger ledger = new WorkLedger(periodStart, periodEnd);
		if (works != null) {
			for (Work work : works) {
				ledger.add(work);
			}
		}
		periodSummary = ledger;

		final List<ListRow> r = new ArrayList<ListRow>();
		// isEmpty now reads the ledger just built.
		if (isEmpty()) {
			r.add(new NoDataRow());
		} else {
			r.add(new OverallHeader(this, periodSummary));

			// One group per project, in the order getProjectNamesByTotal returns.
			for (final String project : periodSummary.getProjectNamesByTotal()) {
				final Project p = WorkRepository.getInstance(context).findProjectByName(project);
				final int color;
				// Projects not found in the repository get the green color resource.
				if (p != null) {
					color = p.colour;
				} else {
					color = context.getResources().getColor(R.color.green);
				}
				final ProjectGroup pg = new ProjectGroup(this, project, color, periodSummary.getProjectDurationBetween(project, periodStart, periodEnd), getDurationWidth());
				r.add(pg);
				switch (groupingMode) {
					case 1: {
						// Walks day by day from periodStart while before periodEnd; days with no
						// duration get no child. For example, a period with work on two of its
						// days yields two DayItems.
						final Calendar c = TimeUtils.getDayCalendar(periodStart);
						while (c.getTimeInMillis() < periodEnd) {
							final long start = c.getTimeInMillis();
							final long dur = periodSummary.getProjectDuration(project, start);
							if (dur > 0) {
								pg.addChild(new DayItem(this, project, start, dur, color));
							}
							c.add(Calendar.DAY_OF_MONTH, 1);
						}
						break;
					}
					case 2: {
						for (String activity : periodSummary.getActivityNamesByTotal(project)) {
							pg.addChild(new ActivityChild(this, project, activity, color));
						}
						break;
					}
					default:
						break;
				}
			}
			// Subclasses see the finished rows before they are published.
			onRowsBuilt(periodSummary, r);
		}
		rows = r;
		// Also triggers ChangeObserver, which updates the time card.
		notifyDataSetChanged();
	}

	final int getDurationWidth() {
		if (durationWidth == -1) {
			// A project row is inflated only to measure the sample text with that row's real paint
			// and padding.
			final TextView reference = (TextView) LayoutInflater.from(context).inflate(R.layout.project_duration_list_item, null).findViewById(R.id.project_duration_list_item_project_duration);
			final Rect bounds = new Rect();
			reference.getPaint().getTextBounds(sampleText, 0, sampleText.length(), bounds);

			// Text width plus both paddings plus 4 dp; for example a 80 px text, 8 px padding on
			// each side and density 2 give 80 + 16 + 8 = 104.
			durationWidth =
					(int) (bounds.width() + reference.getPaddingLeft() + reference.getPaddingRight()
							+ reference.getResources().getDisplayMetrics().density * 4);
		}
		return durationWidth;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		final ListRow r = getRow(groupPosition);
		// childPosition -1 returns the group row itself.
		return childPosition != -1 ? r.getChildren().get(childPosition) : r;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return super.getCombinedChildId(groupPosition, childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ListRow r = getRow(groupPosition);
		// A position past the last child returns convertView unchanged.
		if (r.getChildren().size() > childPosition) {
			final ChildItem child = r.getChildren().get(childPosition);
			convertView = child.recycleView(convertView);
			if (convertView == null) {
				convertView = child.createView(LayoutInflater.from(context));
			}
		}
		return convertView;
	}

	@Override
	public final int countGroups() {
		return rows == null ? 0 : rows.size();
	}

	private ListRow getRow(final int groupPosition) {
		// Positions past the end give null.
		return groupPosition >= rows.size() ? null : rows.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getRow(groupPosition).getChildren().size();
	}

	@Override
	public final View bindGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final ListRow r = getRow(groupPosition);
		View v = null;
		// The row's recycleView decides whether convertView can be reused; if it returns null, a
		// new view is inflated.
		if (convertView != null) {
			v = r.recycleView(parent, convertView, isExpanded);
			if (v != null) {
				return v;
			}
		}
		return r.createView(LayoutInflater.from(context), parent, isExpanded);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The OverallHeader is returned only for childPosition -1, so only that case is reported
		// as not selectable.
		return !(getChild(groupPosition, childPosition) instanceof OverallHeader);
	}

}
