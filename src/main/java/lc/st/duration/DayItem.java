/*
 * Shows one day of a project as a child row: the short date, the activities active that day in the
 * secondary text color, the day's duration and a project color swatch. The adapter creates these
 * rows in day grouping mode, only for days with a positive duration. recycleView checks that the
 * given view has all three subviews before rebinding, otherwise it returns null so that the
 * adapter inflates a new view.
 */
package lc.st.duration;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.AppUtil;
import lc.st.pro.R;

final class DayItem implements ChildItem {
	final DurationListAdapter adapter;
	private final int projectColor;
	private String projectName;
	private long dayStart;
	private final long dayDuration;

	DayItem(DurationListAdapter adapter, String projectName, long dayStart, long dayDuration, int projectColor) {
		this.adapter = adapter;
		this.projectName = projectName;
		this.projectColor = projectColor;
		this.dayStart = dayStart;
		this.dayDuration = dayDuration;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		final View child = inflater.inflate(R.layout.project_day_list_item, null);
		final TextView dur = (TextView) child.findViewById(R.id.project_day_item_duration);
		// The width is set only on inflation; recycled views keep the width they already have,
		// which is the adapter's cached value.
		dur.setWidth(adapter.getDurationWidth());
		bindViews((TextView) child.findViewById(R.id.project_day_item_day),
				dur,
				child.findViewById(R.id.project_day_item_color));
		return child;
	}


	private void bindViews(TextView day, TextView dur, View view) {
		dur.setText(adapter.durationFormatter.formatDuration(dayDuration));
		SpannableStringBuilder s = new SpannableStringBuilder(adapter.durationFormatter.formatDateShort(dayStart));
		// p marks the end of the date, so the span starting there colors only the activity list.
		int p = s.length();
		adapter.periodSummary.getActivityNamesByTotal(projectName);
		boolean first = true;
		for (final String tag : adapter.periodSummary.getActiveActivities(projectName, dayStart)) {
			if (first) {
				s.append("\n");
				first = false;
			} else {
				s.append(" · ");
			}
			s.append(tag);
		}
		// Without active activities no text was appended and no span is set.
		if (p < s.length()) {
			s.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(adapter.context, android.R.attr.textColorSecondary, -1)), p, s.length(), 0);
		}
		day.setText(s);
		AppUtil.setSolidBackgroundColor(view, projectColor);
	}

	@Override
	public final View recycleView(View view) {
		// A null return makes the adapter fall back to createView.
		if (view == null) {
			return null;
		}

		final View durationView = view.findViewById(R.id.project_day_item_duration);
		if (!(durationView instanceof TextView)) {
			return null;
		}
		final View dayView = view.findViewById(R.id.project_day_item_day);
		if (!(dayView instanceof TextView)) {
			return null;
		}
		final View colorView = view.findViewById(R.id.project_day_item_color);
		if (colorView == null) {
			return null;
		}
		bindViews((TextView) dayView, (TextView) durationView, colorView);
		return view;
	}
}
