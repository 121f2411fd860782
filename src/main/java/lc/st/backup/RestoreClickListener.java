/*
 * Responds to a tap on a backup row by showing a restore confirmation dialog that names the
 * backup's creation date and carries the row position. Unlike the delete message, only
 * formatDateOrUnknown is used here, with its flag set to true.
 */
package lc.st.backup;

import android.text.Html;
import android.view.View;

import lc.st.pro.R;

final class RestoreClickListener implements View.OnClickListener {
	final BackupListAdapter adapter;
	final int position;

	RestoreClickListener(BackupListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		long time = adapter.getItemAt(position).phile.timestamp;
		String createdAt = adapter.activity.formatter.formatDateOrUnknown(time, true);
		String message = adapter.activity.getString(R.string.restore_details, createdAt);
		RestorePositionDialog restoreDialog = new RestorePositionDialog(adapter.activity.getString(R.string.restore),
				Html.fromHtml(message),
				adapter.activity.getString(R.string.restore),
				position);
		restoreDialog.show(adapter.activity.getSupportFragmentManager(), "dialog-fragment");
	}
}
