/*
 * Turns the checked rows into the fragment's tag filter when Done is pressed.
 */
package lc.st.export;

import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.FragmentSource;
import app.core.Tag;

final class TagsFilterListener extends MaterialDialog.ButtonCallback {
	final TagsFilterDialog owner;
	final ListView listView;

	TagsFilterListener(TagsFilterDialog owner, ListView listView) {
		this.owner = owner;
		this.listView = listView;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		ExportFragment exportFragment = ((FragmentSource) this.owner.getActivity()).getFragment();
		List tags;
		// A checked "all tags" row gives null, meaning no tag filter.
		if (this.listView.isItemChecked(0)) {
			tags = null;
		} else {
			tags = new ArrayList();
			int count = this.listView.getAdapter().getCount();

			// The loop starts at 0, but position 0 is unchecked in this branch, so its null entry
			// is never added.
			for (int i = 0; i < count; ++i) {
				if (this.listView.isItemChecked(i)) {
					tags.add((Tag) this.listView.getItemAtPosition(i));
				}
			}
		}

		exportFragment.setSelectedTags(tags);
	}
}
