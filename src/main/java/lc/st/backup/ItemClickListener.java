/*
 * Receives clicks on list items and leaves them unhandled; BackupListAdapter wires restore and
 * delete on each row instead.
 */
package lc.st.backup;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final BackupActivity activity;

	ItemClickListener(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
