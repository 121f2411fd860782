/*
 * Item-click listener for the change-log list that opens the clicked entry's link through an
 * ACTION_VIEW intent started from the host fragment. It fetches the item by position from the
 * list's own adapter, so it relies on that adapter returning ChangeLogItem objects.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class LinkClickListener implements AdapterView.OnItemClickListener {
    final ChangeLogDialogFragment host;

    LinkClickListener(ChangeLogDialogFragment host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ChangeLogItem changeLogItem =  (ChangeLogItem) adapterView.getAdapter().getItem(i);
        host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(changeLogItem.link)));
    }
}
