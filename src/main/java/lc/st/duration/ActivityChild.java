/*
 * Shows one activity of a project as a child row: the activity name, its notes in the secondary
 * text color, the activity's duration and a project color swatch. The duration is read from the
 * adapter's period ledger once, in the constructor. Both createView and recycleView end in
 * bindViews; recycleView returns null when the given view lacks any expected subview, and the
 * adapter then calls createView.
 */
package lc.st.duration;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.AppUtil;
import lc.st.pro.R;

final class ActivityChild implements ChildItem {
	final DurationListAdapter adapter;

	private final long duration;

	private int projectColor;

	private final String projectName;
	private final String activityName;

	ActivityChild(DurationListAdapter adapter, String projectName, String activityName, int projectColor) {
		this.adapter = adapter;
		this.activityName = activityName;
		this.projectColor = projectColor;
		this.projectName = projectName;
		// Read once here, so a later ledger does not update this row; setDayWorks builds new
		// children for each new ledger instead.
		duration = adapter.periodSummary.getDurationByActivity(projectName, activityName);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		final View child = inflater.inflate(R.layout.activity_duration_list_item, null);
		bindViews((TextView) child.findViewById(R.id.activity_duration_list_item_activity_details),
				(TextView) child.findViewById(R.id.activity_duration_list_item_activity_duration),
				child.findViewById(R.id.activity_duration_list_item_project_color));
		return child;
	}

	private void bindViews(TextView d, TextView tv, View view) {
		final SpannableStringBuilder s = new SpannableStringBuilder(
				activityName != null && activityName.trim().length() > 0 ? activityName : adapter.context.getText(R.string.no_specific_activity));
		boolean first = true;
		for (String note : adapter.periodSummary.getNotes(projectName, activityName)) {
			// The first note starts a new line and its span covers only the note; later notes also
			// color the preceding " · ". For example, with notes A and B the text is "Name\nA ·
			// B", and B's span starts 1 + 3 characters before the end.
			final int off;
			if (first) {
				off = 0;
				first = false;
				s.append("\n");
			} else {
				off = " · ".length();
				s.append(" · ");
			}
			s.append(note);
			// The color span is added per note, so the activity name on the first line keeps the
			// default color.
			s.setSpan(
					new ForegroundColorSpan(AppUtil.getThemeColor(adapter.context, android.R.attr.textColorSecondary, -1)),
					s.length() - note.length() - off,
					s.length(),
					0);
		}
		d.setText(s);
		tv.setText(adapter.durationFormatter.formatDuration(duration));
		tv.setWidth(adapter.getDurationWidth());
		AppUtil.setSolidBackgroundColor(view, projectColor);
	}

	@Override
	public final View recycleView(View view) {
		// Returning null from any check makes the adapter inflate a fresh view with createView.
		if (view == null) {
			return null;
		}
		final View d = view.findViewById(R.id.activity_duration_list_item_activity_details);
		if (!(d instanceof TextView)) {
			return null;
		}
		final View tv = view.findViewById(R.id.activity_duration_list_item_activity_duration);
		if (!(tv instanceof TextView)) {
			return null;
		}
		final View pvc = view.findViewById(R.id.activity_duration_list_item_project_color);
		if (pvc == null) {
			return null;
		}
		bindViews((TextView) d, (TextView) tv, pvc);
		return view;
	}
}
