/*
 * On click, finds where the projects screen sits among the activity's navigation entries, queues a
 * SelectMenuEntryTask for that position as the activity's pending action, and opens the navigation
 * drawer.
 */
package app.starter;

import android.view.View;

import java.util.Iterator;

import app.admin.ProjectsFragment;

final class ProjectPickerClickListener implements View.OnClickListener {

	ProjectPickerClickListener(StarterFragment starterFragment) {
		starter = starterFragment;
	}

	@Override
	public final void onClick(View view) {
		// Requires starter.getActivity() to be a StarterActivity, or the cast throws ClassCastException.
		StarterActivity activity = (StarterActivity) (this.starter.getActivity());
		int child = 0;

		//Get Project position:
		final Iterator<NavigationItem> entries = activity.menuEntries.iterator();

		// child counts the entries passed over. It ends as the index of the first entry whose
		// class is ProjectsFragment, e.g. a match at the third entry gives 2, or as -1 when no
		// entry matches.
		while (true) {
			if (!entries.hasNext()) {
				child = -1;
				break;
			}
			NavigationItem entry = entries.next();
			if(entry.getFragmentClass() != null && entry.getFragmentClass().equals(ProjectsFragment.class)) {
				break;
			}
			++child;
		}

		if(child != -1) {
    		activity.pendingAction = new SelectMenuEntryTask(activity, child);
    	}

		// The drawer opens even when nothing matched; in that case any earlier pending action is
		// left as it was.
		if (activity.drawerLayout != null && activity.drawerList != null)
    	{
    		activity.drawerLayout.openDrawer(activity.drawerList);
    	}
	}

	final StarterFragment	starter;
}
