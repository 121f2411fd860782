/*
 * Narrows the shared duration list to one day. The period runs from the selected time, with its
 * hour zeroed, to one day later. The day's ledger comes from the work repository. After the base
 * rows are built, it appends a header and then one row per work of that day. findWorkFor maps
 * those work rows back to Work objects for the sheet's click handlers.
 */
package lc.st.duration;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import app.core.Project;
import app.core.Work;
import app.core.WorkLedger;
import app.core.WorkRepository;
import lc.st.pro.R;

public final class DailyPeriodAdapter extends DurationListAdapter {
	/**
	 * -1 means not yet measured. The first WorkRow to bind a view measures the start/end column
	 * width and stores it here for all rows.
	 */
	int cachedWidthPx = -1;

	public DailyPeriodAdapter(Context context, long startTime) {
		super(context, startTime, "23h 59'");

		this.groupingMode = 2;
		this.sortOrder = 1;
	}

	@Override
	protected void adjustToPeriodStart(final Calendar gc) {
		gc.set(Calendar.HOUR_OF_DAY, 0);
	}

	@Override
	protected void adjustToPeriodEnd(final Calendar gc) {
		gc.add(Calendar.DAY_OF_YEAR, +1);
	}

	@Override
	protected WorkLedger loadSummary(long periodStartInMillis, long periodEndInMillis) {
		// The passed bounds are not used; the day is taken from selectedTime.
		return WorkRepository.getInstance(context).getWorkForDay(selectedTime);
	}

	@Override
	protected List<Work> extractWorks(WorkLedger ledger) {
		return WorkLedger.filterByDay(ledger.works, selectedTime);
	}

	@Override
	protected void onRowsBuilt(final WorkLedger ledger, final List<ListRow> rows) {
		super.onRowsBuilt(ledger, rows);

		// The header is added only before the first work, so a day with no works gets no header.
		boolean first = true;

		WorkRepository repository = WorkRepository.getInstance(context);

		for (Work work : extractWorks(ledger)) {
			if (first) {
				rows.add(new HeaderRow(this));
				first = false;
			}
			final int color;
			final Project p = repository.getProject(work.projectId);
			// A work whose project is not found falls back to the green color resource.
			if(p == null) {
				color = context.getResources().getColor(R.color.green);
			} else {
				color = p.colour;
			}
			
			// The color goes into the WorkRow constructor parameter named position, which WorkRow
			// keeps as its color. The activity name becomes the description and the details become
			// the note.
			rows.add(new WorkRow(this, work.id, work.projectName, color, work.activityName, work.details,
					work.start, work.stop, work.getTags(), work.getExpenses()));
		}
	}

	@Override
	protected Work findWorkFor(Object object) {
		Work source = null;
		if (object instanceof WorkRow) {
			WorkRow workRow = (WorkRow) object;
			// Only work rows map to a Work, with -1 for the ids a row does not keep. Header and
			// other rows give null, which the click handlers ignore.
			source = new Work(workRow.id, -1L, workRow.title, -1L, workRow.description, workRow.start, workRow.end, null);
		}
		return source;
	}
}
