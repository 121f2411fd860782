/*
 * Action-bar list adapter over the target_time_fragments string array. Its entries match
 * AdminMenuListener positions 0 and 1.
 */
package app.starter;

import android.widget.ArrayAdapter;

import lc.st.pro.R;

final class TargetTimeAdapter extends ArrayAdapter<String> {

	final StarterActivity activity;

	public TargetTimeAdapter(final StarterActivity activity) {
		// Needs the support action bar to exist when constructed, since its themed context styles
		// the rows.
		super(activity.getSupportActionBar().getThemedContext(), R.layout.action_bar_list_item,
				activity.getResources().getStringArray(R.array.target_time_fragments));
		this.activity = activity;
	}
}
