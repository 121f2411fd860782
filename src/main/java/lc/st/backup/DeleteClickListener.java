/*
 * Responds to a row's delete button by showing a confirmation dialog that names the backup's
 * creation date and time. The dialog also carries the row position for the follow-up action.
 */
package lc.st.backup;

import android.text.Html;
import android.view.View;

import app.ui.TimeFormatter;
import lc.st.pro.R;

final class DeleteClickListener implements View.OnClickListener {
	final BackupListAdapter adapter;
	final int position;

	DeleteClickListener(BackupListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		long time = adapter.getItemAt(position).phile.timestamp;
		// The date and the time are formatted separately and joined with a comma for the message.
		String createdAt = adapter.activity.formatter.formatDateOrUnknown(time, false)
				+ ", "
				+ TimeFormatter.formatTime(time, false);
		String message = adapter.activity.getString(R.string.delete_backup_details, createdAt);
		BackupPositionDialog deleteDialog = new BackupPositionDialog(adapter.activity.getString(R.string.delete_backup),
				Html.fromHtml(message),
				adapter.activity.getString(R.string.delete),
				position);
		deleteDialog.show(adapter.activity.getSupportFragmentManager(), "dialog-fragment");
	}
}
