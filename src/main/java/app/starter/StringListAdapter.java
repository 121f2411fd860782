/*
 * Action-bar list adapter over the string array resource passed as items, using the action bar's
 * themed context.
 */
package app.starter;

import android.widget.ArrayAdapter;

import lc.st.pro.R;

final class StringListAdapter extends ArrayAdapter<String> {

	final StarterActivity activity;

	public StringListAdapter(final StarterActivity activity, final int items) {
		// The themed context makes rows match the action bar theme. It requires
		// getSupportActionBar to be non-null at construction.
		super(activity.getSupportActionBar().getThemedContext(),R.layout.action_bar_list_item,
				activity.getResources().getStringArray(items));
		this.activity = activity;
	}
}
