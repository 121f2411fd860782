/*
 * Shows the project list and a demo hint. onCreateView installs a ProjectsAdapter. onResume and
 * refreshProjects update the hint, which is shown only when the repository reports that it holds
 * only internal projects. The add menu item and list clicks both lead to openProject, which starts
 * ProjectActivity with request code 2, and a RESULT_OK reply refreshes the list.
 */
package app.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.AppUtil;
import app.ui.ProjectListAdapter;
import app.core.WorkRepository;
import lc.st.pro.R;

public class ProjectsFragment extends Fragment {
	ProjectListAdapter listAdapter;

	final void refreshProjects() {
		listAdapter.refresh();
		updateDemoInfo();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// The options-menu flag is set so that onCreateOptionsMenu below is called for this
		// fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onStart() {
		super.onStart();
		AppUtil.trackFragmentScreen(this, "Projects");
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View projectsView = inflater.inflate(R.layout.projects, null);
		listAdapter = new ProjectsAdapter(this, getActivity());
		((ListView) projectsView.findViewById(R.id.projects_list)).setAdapter(listAdapter);
		return projectsView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The demo hint is recomputed each time onResume runs, not only at view creation.
		updateDemoInfo();
	}

	/**
	 * Needs getView to be non-null, so it can only run after onCreateView has returned its view.
	 */
	final void updateDemoInfo() {
		boolean onlyInternal = WorkRepository.getInstance(getActivity()).hasOnlyInternalProjects();
		if (!onlyInternal) {
			TextView demoInfo = (TextView) getView().findViewById(R.id.projects_demo_info);
			AppUtil.setViewGone(demoInfo, true);
		} else {
			TextView demoInfo = (TextView) getView().findViewById(R.id.projects_demo_info);
			// The help text is parsed as HTML, so markup in the string resource is rendered in the
			// hint.
			demoInfo.setText(Html.fromHtml(getResources().getString(R.string.help_demo)));
			AppUtil.setViewVisible(demoInfo, true);
		}
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.menu_projects, menu);
		MenuItem addProjectMenu = menu.findItem(R.id.menu_projects_add);
		addProjectMenu.setOnMenuItemClickListener(new ProjectsMenuListener(this));
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Code 2 matches the one sent by openProject. Other codes, and results other than OK, skip
		// the refresh and go straight to super.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				listAdapter.refresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ProjectsMenuListener passes -1 here to open ProjectActivity with no existing project.
	 */
	void openProject(final long projectId) {
		Intent intent = new Intent(getActivity(), ProjectActivity.class);
		intent.putExtra("projectId", projectId);
		startActivityForResult(intent, 2);
	}
}
