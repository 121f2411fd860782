/*
 * Adapts the wrapped backup entries to rows that show the backup's relative day as primary text
 * and its time as details. Each bound row gets a delete listener on its delete button and a
 * restore listener on the row itself, both keyed by the row position.
 */
package lc.st.backup;

import android.view.View;

import java.util.List;

import app.ui.TextWithDetailsAdapter;
import app.ui.TimeFormatter;
import lc.st.pro.R;

final class BackupListAdapter extends TextWithDetailsAdapter {
	final BackupActivity activity;
	/**
	 * Holds BackupEntry objects in the order showBackupList built them from its sorted list.
	 */
	final List items;

	BackupListAdapter(BackupActivity activity, List list) {
		super(R.layout.icon_text_with_details_delete_list_item);
		this.activity = activity;
		items = list;
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	protected final CharSequence getPrimaryText(int position) {
		BackupEntry entry = (BackupEntry) items.get(position);
		return entry.formatter.formatRelativeDay(entry.phile.timestamp);
	}

	@Override
	protected final CharSequence getDetailsText(int position) {
		return TimeFormatter.formatTime(((BackupEntry) items.get(position)).phile.timestamp, true);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	public final BackupEntry getItemAt(int position) {
		return (BackupEntry) items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	protected final void onViewBound(View view, int position) {
		View deleteButton = view.findViewById(R.id.text_with_details_delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this, position));
		view.setOnClickListener(new RestoreClickListener(this, position));
	}
}
