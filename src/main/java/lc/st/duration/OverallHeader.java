/*
 * The group row at the top of a non-empty list, showing the overall label and the ledger's
 * duration between the adapter's periodStart and periodEnd. It has no children. createView sets
 * the label and the duration; recycleView rebinds only the duration and rejects views without a
 * duration TextView, so the adapter inflates a new view.
 */
package lc.st.duration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import app.core.WorkLedger;
import lc.st.pro.R;

final class OverallHeader implements ListRow {
	private WorkLedger summary;

	final DurationListAdapter adapter;


	OverallHeader(DurationListAdapter adapter, WorkLedger summary) {
		this.adapter = adapter;
		this.summary = summary;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup parent, boolean expanded) {
		final View v = inflater.inflate(R.layout.header_list_item, null);
		((TextView) v.findViewById(R.id.header_list_item_text)).setText(R.string.overall);
		bindDuration((TextView) v.findViewById(R.id.header_list_item_duration));
		return v;
	}

	@Override
	public final View recycleView(ViewGroup parent, View view, boolean expanded) {
		if (view == null) {
			// A null return makes the adapter fall back to createView.
			return null;
		}

		final View o = view.findViewById(R.id.header_list_item_duration);
		if (!(o instanceof TextView)) {
			return null;
		}
		bindDuration((TextView) o);
		return view;
	}

	private void bindDuration(TextView textView) {
		// The period bounds are read from the adapter at bind time, not stored with the row.
		textView.setText(adapter.durationFormatter.formatDuration(summary.getDuration(adapter.periodStart, adapter.periodEnd)));
	}

	@Override
	public final List<? extends ChildItem> getChildren() {
		return Collections.emptyList();
	}
}
