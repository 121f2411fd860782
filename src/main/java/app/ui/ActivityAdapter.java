/*
 * Supplies a project's activities, plus one optional extra selected activity, as rows for
 * BaseItemAdapter. getItems builds the row list on first use and caches it in items.
 * setSelectedActivity, and any caller that swaps project, clear that cache and notify, so the next
 * call rebuilds it. The selected activity gets a red deleted label in its details line, and every
 * row takes the project's colour.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.Activity;
import app.core.Project;
import lc.st.pro.R;

public abstract class ActivityAdapter extends BaseItemAdapter {

	Project project;
	List<Activity> items;
	/**
	 * Extra row appended after the project's activities; getDetails matches it by identity, not
	 * equals.
	 */
	private Activity selectedActivity;

	@Override
	protected final long getStableId(Object pos) {
		return ((Activity) pos).id;
	}

	@Override
	protected CharSequence getText(View view, Object item, Context context) {
		return formatActivityLabel(view, (Activity) item, context);
	}

	@Override
	protected final CharSequence getDetails(Object item, Context context) {
		Activity activity = (Activity) item;
		SpannableStringBuilder text = new SpannableStringBuilder();
		
		// Only the very object passed to setSelectedActivity gets the label; every other row gets
		// empty details.
		if (activity == selectedActivity) {
			text.append(context.getString(R.string.deleted));
			text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
					0, text.length(), 0);
		}
		
		return text;
	}

	@Override
	protected final int getItemColor(Object item, Context context) {
		// Rows with no project fall back to dark gray.
		return project != null ? project.colour : context.getResources().getColor(R.color.gray_dark);
	}

	public ActivityAdapter(Context context) {
		super(context, false, false);
	}

	/**
	 * Built once and reused until items is cleared. Example: project activities A and B with
	 * selected X give [A, B, X]; no project and no selection give an empty list.
	 */
	@Override
	protected final List<Activity> getItems() {
		if (items == null) {
			if (project == null) {
				if (selectedActivity != null)
					items = Arrays.asList(selectedActivity);
				else
					items = Collections.emptyList();
			} else {
				// The new ArrayList is a copy, so appending the selected activity leaves the
				// project's own list untouched.
				items = new ArrayList<>(Collections.unmodifiableList(project.activities));
				if (selectedActivity != null)
					items.add(selectedActivity);
			}
		}
		return items;
	}

	protected CharSequence formatActivityLabel(View view, Activity a, Context context) {
		return a.name;
	}

	public final void setSelectedActivity(Activity activity) {
		// Only a different object clears the cache and notifies; passing the current one again
		// does nothing.
		if (selectedActivity != activity) {
			this.selectedActivity = activity;
			this.items = null;
			notifyDataSetChanged();
		}
	}
	
}
