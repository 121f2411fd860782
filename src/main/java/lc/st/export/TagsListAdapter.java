/*
 * Lists the tags with an extra null entry first that stands for "all tags". It keeps the choices
 * consistent: "all tags" and specific tags exclude each other, and at least one row stays checked.
 * The checked state lives in the ListView, and the adapter reads it when binding checkboxes.
 */
package lc.st.export;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.ui.TagAdapter;
import app.core.Tag;
import lc.st.pro.R;

final class TagsListAdapter extends TagAdapter {
	final TagsFilterDialog owner;
	final ListView listView;
	private List<Tag> tagItems;

	TagsListAdapter(TagsFilterDialog owner, Context context, ListView listView) {
		super(context, true, false);
		this.owner = owner;
		this.listView = listView;
	}

	@Override
	protected final int getItemColor(Object item, Context context) {
		return this.getTagColor((Tag) item, context);
	}

	@Override
	protected final void onBindCheckBox(CheckBox check, int position) {
		// The checkbox mirrors the ListView's checked state for that position.
		check.setChecked(listView.isItemChecked(position));
	}

	@Override
	protected final void onDelete(int id) {

	}

	@Override
	protected final List<Tag> getItems() {
		// The list is built once and cached, so positions stay stable between calls.
		if (this.tagItems != null) {
			return this.tagItems;
		} else {
			// a null entry at position 0 stands for "all tags"
			this.tagItems = new ArrayList<>();
			this.tagItems.add((Tag) null);
			this.tagItems.addAll(super.getItems());
			return this.tagItems;
		}
	}

	@Override
	protected final void onItemClick(int position) {
		// Toggle the clicked row first, then repair the selection.
		boolean checked = !listView.isItemChecked(position);
		listView.setItemChecked(position, checked);
		int itemCount = listView.getAdapter().getCount();
		// Choosing a specific tag clears "all tags".
		if (position > 0 && listView.isItemChecked(0)) {
			listView.setItemChecked(0, false);
		} else if (!listView.isItemChecked(0)) {
			int nonZeroAt = -1;

			int idx;
			for (idx = 1; idx < itemCount; ++idx) {
				if (listView.isItemChecked(idx)) {
					nonZeroAt = idx;
					break;
				}
			}

			// nothing selected any more: fall back to "all tags"
			if (nonZeroAt == -1) {
				listView.setItemChecked(0, true);
			}

			return;
		} else {
			// Only reached when position 0 has just been checked, so every specific tag is
			// cleared.
			for (int i = 1; i < itemCount; ++i) {
				listView.setItemChecked(i, false);
			}
		}

	}

	@Override
	protected final int getMaxLines(int position) {
		// The "all tags" row may use up to three lines.
		return position == 0 ? 3 : super.getMaxLines(position);
	}

	@Override
	protected final CharSequence getTagText(View convert, Tag item, Context ctx) {
		return item == null ? this.owner.getActivity().getResources().getString(R.string.export_all_tags) : super.getTagText(convert, item, ctx);
	}

	@Override
	protected final int getTagColor(Tag item, Context ctx) {
		// The "all tags" row has no tag color, so it gets a transparent one.
		return item == null ? this.owner.getActivity().getResources().getColor(R.color.transparent) : super.getTagColor(item, ctx);
	}
}
