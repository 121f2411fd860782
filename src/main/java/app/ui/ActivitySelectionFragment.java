/*
 * Page for choosing an activity of the current project; subclasses handle a pick through
 * onActivityPicked. projectId, activityId and activityName survive recreation through the
 * saved-state bundle. refreshList loads the project from the repository into the adapter. When the
 * remembered activity is gone but the active work belongs to this project, it shows that activity
 * as a placeholder flagged deleted. The adapter exists only after onCreateView, so a project set
 * before then is just stored and applied when the view is built.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;

import app.core.Activity;
import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;
import lc.st.pro.R;

public abstract class ActivitySelectionFragment extends Fragment {

	private DebugLog logger = DebugLog.forObject(this);

	private ListView listView;
	ActivityAdapter activityAdapter;
	long projectId;
	long activityId;
	String activityName;

	public final void setProjectId(long projectId) {
		if (this.projectId != projectId) {
			this.projectId = projectId;
			refreshList();
		}
	}
	
	private void refreshList() {
		if (activityAdapter != null) {
			Project project = WorkRepository.getInstance(getActivity()).getProject(projectId);
			// Skips the reload when the project is the same object or equal, keeping the cached
			// rows. Otherwise clearing items makes the adapter rebuild from the new project.
			if (activityAdapter.project != project
					&& (activityAdapter.project == null || !activityAdapter.project.equals(project))) {
				activityAdapter.project = project;
				activityAdapter.items = null;
				activityAdapter.notifyDataSetChanged();
			}
			// An id of -1 or a blank name gives nothing to match, so the current selection is left
			// as it is.
			if (activityId != -1L && activityName != null && activityName.trim().length() > 0) {
				Activity activity = null;
				if (project != null) {
					activity = project.findActivity(activityId);
					if (activity == null) {
						String name = activityName.trim();
						// Falls back to a case-insensitive match on the trimmed name when the id
						// is no longer in the project.
						for (Activity a : Collections.unmodifiableList(project.activities)) {
							if (a.name.equalsIgnoreCase(name.trim())) {
								activity = a;
								break;
							}
						}
					}
				}
				Work work = PeriodPagerFragment.findActiveWork(getActivity());
				// A placeholder is made only for saved work (id other than -1) of this project. In
				// every other case, including when the activity was found, the extra row is
				// cleared.
				if (activity == null && work != null && work.id != -1L && work.projectId == projectId) {
					activity = new Activity(activityId, activityName, null);
					activityAdapter.setSelectedActivity(activity);
				} else {
					activityAdapter.setSelectedActivity(null);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Restores state before super.onCreate, using the same keys that onSaveInstanceState
		// writes.
		if (savedInstanceState != null) {
			projectId = savedInstanceState.getLong("projectId", projectId);
			activityId = savedInstanceState.getLong("activityId", activityId);
			activityName = savedInstanceState.getString("activityName", activityName);
		}
		logger.debug("Creating activity selection fragment: " + this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putLong("projectId", projectId);
		outState.putLong("activityId", activityId);
		outState.putString("activityName", activityName);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater i = LayoutInflater.from(container.getContext());
		View v = i.inflate(R.layout.activity_selection, null);

		listView = (ListView) v.findViewById(R.id.activity_selection_list_view);
		// The container becomes the adapter's parent, which its click handler casts to ViewPager.
		activityAdapter = new ActivitySelectionAdapter(this, container.getContext(), container);
		listView.setAdapter(activityAdapter);
		
		refreshList();
		return v;
	}

	protected abstract void onActivityPicked(long projectId, long activityId);

}
