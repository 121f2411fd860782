/*
 * Adapter for a change-log list in which each entry shows its version and its detail paragraphs,
 * and only entries with a non-blank link are enabled and so clickable. Entries with a link and
 * entries without one are reported as two separate view types, so the list recycles rows only
 * between entries of the same kind.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lc.st.pro.R;

final class ChangeLogAdapter extends BaseAdapter {
    final ChangeLogDialogFragment host;
    /**
     * Raw list whose elements must be ChangeLogItem objects, since itemAt casts each one.
     */
    final List items;
    final Activity activity;

    ChangeLogAdapter(ChangeLogDialogFragment host, List list, Activity activity) {
        this.host = host;
        this.items = list;
        this.activity = activity;
    }

    @Override
    public final Object getItem(int i) {
        return itemAt(i);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Some rows are disabled; isEnabled decides this for each item.
        return false;
    }

    @Override
    public final boolean isEnabled(int i) {
        return itemAt(i).hasLink();
    }

    private ChangeLogItem itemAt(int i) {
        return (ChangeLogItem) items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int i) {
        // Type 0 for linked entries and 1 otherwise; every value must stay below getViewTypeCount.
        return itemAt(i).hasLink() ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflates a new row when none is recycled or the recycled one lacks the version view.
        if(convertView == null || convertView.findViewById(R.id.change_log_version) == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.change_log_list_item, null);
        TextView text = (TextView) convertView.findViewById(R.id.change_log_version);
        ChangeLogItem item = (ChangeLogItem) items.get(position);
        text.setText(item.version);

        TextView details = (TextView) convertView.findViewById(R.id.change_log_details);
        TextView link = (TextView) convertView.findViewById(R.id.change_log_google_plus);
        if(item.link == null) {
            AppUtil.setViewGone(link, true);
        }

        // Joins the detail strings with a blank line between them, e.g. ["A","B"] becomes
        // "A\n\nB"; an empty list gives empty text.
        StringBuilder sb = new StringBuilder();
        for(String s : item.details) {
            if(sb.length() > 0)
                sb.append("\n\n");
            sb.append(s);
        }
        details.setText(sb);

        return convertView;
    }
}
