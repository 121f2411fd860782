/*
 * Base list adapter for choosing a previous work. Each row shows the project name, then the
 * activity and notes, and the work's colour; project and activity are looked up in WorkRepository
 * by project name. A click either restarts the work as a new saved copy in editing mode, or passes
 * it to onWorkSelected; subclasses decide what follows.
 */
package app.timecard;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import java.util.List;

import app.ui.BaseItemAdapter;
import app.ui.TimeUtils;
import app.core.Activity;
import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;

/*
 * List adapter for picking a previous work item.
 */

abstract class WorkListAdapter extends BaseItemAdapter {
	final boolean editing;
	List<Work> works;

	WorkListAdapter(Context ctx, boolean editing) {
		super(ctx, false, false);
		this.editing = editing;
	}

	protected abstract void onWorkSelected(Work work);

	@Override
	protected long getStableId(Object o) {
		// Row ids are the work ids, so the works in the list need distinct ids.
		return ((Work) o).id;
	}

	@Override
	protected List<Work> getItems() {

		return works;
	}

	@Override
	protected CharSequence getText(View v, Object o, Context context) {
		Work work = (Work) o;
		SpannableStringBuilder sb = new SpannableStringBuilder();

		WorkRepository repository = WorkRepository.getInstance(context);
		Project project = repository.findProjectByName(work.projectName);
		// Falls back to the stored name when no project has that name.
		if (project == null) {
			sb.append(work.projectName);
		} else {
			sb.append(project.name);
		}

		return sb;
	}

	@Override
	protected CharSequence getDetails(Object o, Context context) {
		Work work = (Work) o;

		WorkRepository repository = WorkRepository.getInstance(context);
		Project project = repository.findProjectByName(work.projectName);

		SpannableStringBuilder sb = new SpannableStringBuilder();

		// Activity -1 shows no activity; a project's current activity name comes before the stored
		// one.
		if (work.activityId != -1L) {
			Activity activity = null;
			if (project != null) {
				activity = project.findActivity(work.activityId);
			}
			if (activity != null) {
				sb.append(activity.name);
			} else if (work.activityName != null) {
				sb.append(work.activityName);
			}
		}

		// Blank notes are left out. Otherwise one newline ends the activity line, and a second
		// newline drawn at half size adds a small gap before the notes.
		if (work.details != null && !work.details.trim().isEmpty()) {
			sb.append("\n");

			int i = sb.length();
			sb.append("\n");
			sb.setSpan(new RelativeSizeSpan(0.5f), i, i + 1, 0);
			sb.append(work.details);
		}

		return sb;
	}

	@Override
	protected int getItemColor(Object o, Context context) {
		Work work = (Work) o;
		WorkRepository repository = WorkRepository.getInstance(context);
		return repository.getWorkColor(work);
	}

	@Override
	protected void onItemClick(int pos) {
		Work work = (Work) getItem(pos);

		// Editing saves a copy that starts now: start is now, stop -1, id -1 and the original's
		// tags. The clicked list entry itself is changed, so its id becomes -1.
		if (editing) {
			work.setStart(TimeUtils.currentTime());
			work.setStop(-1L);

			WorkRepository repository = WorkRepository.getInstance(context);

			// The original's tags are read while the id is still set, before it is cleared.
			Work orig = repository.getWork(work.id);
			work.id = -1L;
			work.tags = orig.getTags();

			repository.saveWork(work, null, true);

			onWorkUpdated();
		} else {
			onWorkSelected(work);
		}
	}

	protected abstract void onWorkUpdated();

	@Override
	protected void onDelete(int position) {
	}
}
