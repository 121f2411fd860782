/*
 * Project list for the selection page. The project matching the fragment's projectId has its first
 * line in bold. Tapping a row stores the project and moves the main pager on. A project with no
 * activities goes straight to the time range page, unless the active work of that project already
 * names an activity. Otherwise the activity page stays and gets the new project before the pager
 * advances one page.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import app.core.Project;
import app.core.Work;

final class ProjectSelectionAdapter extends ProjectListAdapter {
	
	final ProjectSelectionFragment fragment;
	final ViewGroup parent;

	ProjectSelectionAdapter(ProjectSelectionFragment fragment, Context context, ViewGroup parent) {
		super(context, false, true);
		this.fragment = fragment;
		this.parent = parent;
	}

	@Override
	protected final CharSequence getItemText(View convertView, Project project, Context context) {
		CharSequence text = super.getItemText(convertView, project, context);
		// Only the first line is bolded. Example: "Alpha\nB" gives boldLength 5, while text
		// without a newline is bolded in full.
		int end = text.toString().indexOf("\n");
		int boldLength = end == -1 ? text.length() : end;
		if (project != null && project.id == fragment.projectId) {
			SpannableStringBuilder ssb = text instanceof SpannableStringBuilder
					? (SpannableStringBuilder) text : new SpannableStringBuilder(text);
			ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLength, 0);
			text = ssb;
		}
		return text;
	}

	@Override
	protected final void onDelete(int pos) {}

	@Override
	protected final void onItemClick(int pos) {
		Project project = (Project) getItem(pos);
		ViewPager viewPager = (ViewPager) parent;
		MainPagerAdapter pagerAdapter = (MainPagerAdapter) viewPager.getAdapter();
		fragment.projectId = project.id;

		// An empty activity list makes the pager skip the activity page.
		boolean showTimeRange = Collections.unmodifiableList(project.activities) == null
				|| Collections.unmodifiableList(project.activities).isEmpty();
		if (showTimeRange) {
			// an edited work of this project that already has an activity keeps the activity page
			Work work = PeriodPagerFragment.findActiveWork(fragment.getActivity());
			// Saved work (id other than -1) of this project with an activity keeps the activity
			// page, so that activity can still be shown.
			if (work != null && work.id != -1L && work.projectId == fragment.projectId && work.activityId != -1L) {
				showTimeRange = false;
			}
		}

		if (showTimeRange) {
			pagerAdapter.setShowTimeRange(true);
			// Without a time range page the pick is reported through onProjectPicked instead of
			// paging.
			if (pagerAdapter.getTimeRangeFragment() == null) {
				fragment.onProjectPicked(project.id);
			} else {
				pagerAdapter.incrementMaxPage();
				Settings2 settings = Settings2.getInstance(fragment.getActivity());
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, settings.enabled);
			}
		} else {
			pagerAdapter.setShowTimeRange(false);
			// The activity page reloads its list for the chosen project before it comes into view.
			pagerAdapter.getActivityFragment().setProjectId(project != null ? project.id : -1L);
			pagerAdapter.incrementMaxPage();
			Settings2 settings = Settings2.getInstance(fragment.getActivity());
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, settings.enabled);
		}
		
		// Redraws the list so the bold marker moves to the picked project.
		notifyDataSetChanged();
	}

}
