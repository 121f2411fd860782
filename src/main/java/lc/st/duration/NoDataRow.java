/*
 * The only group row when the adapter is empty: the no-tracked-times text with the parent's height
 * and no children. recycleView reuses any TextView and updates its height; for any other view it
 * returns null, so the adapter inflates a new one.
 */
package lc.st.duration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import lc.st.pro.R;

final class NoDataRow implements ListRow {
	public NoDataRow() {
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup parent, boolean expanded) {
		final TextView textField = (TextView) inflater.inflate(R.layout.text_field_no_data, null);
		textField.setText(R.string.no_tracked_times);
		// Matches the list's height so that the message fills the page.
		textField.setHeight(parent.getHeight());
		return textField;
	}

	@Override
	public final View recycleView(ViewGroup parent, View view, boolean expanded) {
		if (view instanceof TextView) {
			((TextView) view).setHeight(parent.getHeight());
		} else {
			view = null;
		}
		return view;
	}

	@Override
	public final List<? extends ChildItem> getChildren() {
		return Collections.emptyList();
	}
}
