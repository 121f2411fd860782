/*
 * The group row for one project: the name, the project color on the collapse icon, the duration, a
 * separator shown only while expanded, and an expand or collapse icon. The adapter adds the
 * children while building the rows. recycleView checks that convertView has each needed subview
 * before rebinding and otherwise returns null; createView inflates project_duration_list_item and
 * binds it the same way.
 */
package lc.st.duration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppUtil;
import lc.st.pro.R;

final class ProjectGroup implements ListRow {
	final DurationListAdapter adapter;
	private List<ChildItem> children;
	private String projectName;
	private long projectDuration;
	/**
	 * Passed in from the adapter's cached getDurationWidth, so durations line up across rows.
	 */
	private int durationWidth;
	private final int projectColor;

	public ProjectGroup(DurationListAdapter adapter, String project, int projectColor, long duration, int durationWidth) {
		this.adapter = adapter;
		this.children = new ArrayList<ChildItem>();
		this.projectName = project;
		this.projectDuration = duration;
		this.durationWidth = durationWidth;
		this.projectColor = projectColor;
	}

	public final void addChild(ChildItem child) {
		children.add(child);
	}

	@Override
	public final View recycleView(ViewGroup parent, View view, boolean expanded) {
		if (view == null) {
			return null;
		}
		// The icon is updated before the other checks; a view without the icon is rejected here.
		if (!updateCollapseIcon(view, expanded)) {
			return null;
		}
		final View nv = view.findViewById(R.id.project_duration_list_item_project_name);
		if (!(nv instanceof TextView)) {
			return null;
		}
		final View dv = view.findViewById(R.id.project_duration_list_item_project_duration);
		if (!(dv instanceof TextView)) {
			return null;
		}
		final View cov = view.findViewById(R.id.project_duration_list_item_collapse_icon);
		if (cov == null) {
			return null;
		}
		final View dys = view.findViewById(R.id.project_duration_list_item_duration_separator);
		if (dys == null) {
			return null;
		}
		bindViews((TextView) nv, cov, dys, (TextView) dv, expanded);
		return view;
	}

	private boolean updateCollapseIcon(View v, boolean expanded) {
		ImageView oc = (ImageView) v.findViewById(R.id.project_duration_list_item_collapse_icon);
		if (oc == null) {
			return false;
		}
		// A project with no children shows no icon.
		if (children.isEmpty()) {
			oc.setImageDrawable(null);
		} else {
			// The theme icons are resolved once and cached on the adapter, which every group
			// shares.
			if (adapter.collapseIconRes == -1) {
				adapter.collapseIconRes = AppUtil.getThemeResourceId(v.getContext(), R.attr.actionBarCollapseIcon);
				adapter.expandIconRes = AppUtil.getThemeResourceId(v.getContext(), R.attr.actionBarExpandIcon);
			}
			// Expanded groups show the collapse icon, collapsed groups the expand icon.
			oc.setImageResource(expanded ? adapter.collapseIconRes : adapter.expandIconRes);
		}
		return true;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup parent, boolean expanded) {
		final View v = inflater.inflate(R.layout.project_duration_list_item, null);
		updateCollapseIcon(v, expanded);
		bindViews((TextView) v.findViewById(R.id.project_duration_list_item_project_name),
				v.findViewById(R.id.project_duration_list_item_collapse_icon),
				v.findViewById(R.id.project_duration_list_item_duration_separator),
				(TextView) v.findViewById(R.id.project_duration_list_item_project_duration),
				expanded);

		return v;
	}

	@Override
	public final List<? extends ChildItem> getChildren() {
		return children;
	}

	private void bindViews(TextView tv, View cv, View dys, TextView durationView, boolean expanded) {
		tv.setText(projectName);
		// cv is the collapse icon view; the project color becomes its background.
		AppUtil.setSolidBackgroundColor(cv, this.projectColor);
		// The separator is hidden while the group is collapsed.
		AppUtil.setViewGone(dys, !expanded);
		durationView.setText(adapter.durationFormatter.formatDuration(projectDuration));
		durationView.setWidth(durationWidth);
	}
}
