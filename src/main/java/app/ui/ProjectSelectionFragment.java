/*
 * Project picking page; subclasses handle a pick through onProjectPicked. projectId, projectName
 * and the optional title resource survive recreation in the saved-state bundle. onCreateView
 * builds the list with a ProjectSelectionAdapter. When the active work names a project the
 * repository no longer finds, a gray placeholder made from the work's id and name is handed to the
 * adapter as a deleted project, so it still appears.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;
import lc.st.pro.R;

/** Screen with the list of projects to pick from. */
public abstract class ProjectSelectionFragment extends Fragment {
	
	private DebugLog logger = DebugLog.forObject(this);

	ListView listView;
	private ProjectListAdapter adapter;
	long projectId;
	String projectName;
	/**
	 * -1 means no title; any other value is a string resource shown above the list.
	 */
	public int titleResource = -1;

	/** Scrolls the list so that the currently selected project is visible. */
	static void scrollToSelectedProject(ProjectSelectionFragment fragment) {
		// -1 means no project is chosen, so nothing scrolls.
		if (fragment.projectId != -1L) {
			ProjectListAdapter adapter = (ProjectListAdapter) fragment.listView.getAdapter();
			int position = -1;
			// Linear search of the adapter rows for the chosen id; if the id is absent, no scroll
			// happens.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((Project) adapter.getItem(i)).id == fragment.projectId) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				// Places the row half a row below the list's top, using the first visible child's
				// height. Example: rows 120 px high give an offset of 60 px.
				fragment.listView.setSelectionFromTop(position, fragment.listView.getChildAt(0).getHeight() / 2);
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putLong("projectId", projectId);
		outState.putString("projectName", projectName);
		outState.putInt("titleResource", titleResource);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			projectId = savedInstanceState.getLong("projectId", projectId);
			projectName = savedInstanceState.getString("projectName", projectName);
			titleResource = savedInstanceState.getInt("titleResource", titleResource);
		}
		logger.debug("Creating project selection fragment: " + this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater i = LayoutInflater.from(container.getContext());
		View v = i.inflate(R.layout.project_selection, null);
		
		// The title view keeps its layout state unless a title resource was set.
		if (titleResource != -1) {
			TextView title = (TextView) v.findViewById(R.id.project_selection_title);
			title.setText(titleResource);
			AppUtil.setViewVisible(title, true);
		}
		
		listView = (ListView) v.findViewById(R.id.project_selection_list_view);
		listView.addOnLayoutChangeListener(new ProjectSelectionLayoutListener(this));
		
		adapter = new ProjectSelectionAdapter(this, container.getContext(), container);
		Work work = PeriodPagerFragment.findActiveWork(getActivity());
		// The project is looked up by the work's project name; a null result marks it as deleted.
		if (work != null && work.projectId != -1
				&& WorkRepository.getInstance(getActivity()).findProjectByName(work.projectName) == null) {
			Project project = new Project(
					work.projectId,
					work.projectName,
					container.getContext().getResources().getColor(R.color.gray_dark),
					true,
					0,
					null,
					null);
			adapter.setDeletedProject(project);
		} else {
			// Null clears any placeholder the adapter might otherwise show.
			adapter.setDeletedProject(null);
		}
		listView.setAdapter(adapter);
		return v;
	}
	
	protected abstract void onProjectPicked(long projectId);
}
