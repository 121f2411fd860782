/*
 * Builds the multi-choice dialog that picks which tags the export includes. TagsListAdapter puts
 * an "all tags" row at position 0. Pressing Done hands the checked state to TagsFilterListener.
 * The rows are pre-checked from the fragment's selectedTags only when the dialog is first created.
 */
package lc.st.export;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.Collection;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.AppUtil;
import app.ui.FragmentSource;
import app.ui.SafeDialogFragment;
import app.core.Tag;
import lc.st.pro.R;

public final class TagsFilterDialog extends SafeDialogFragment {
	@Override
	public final Dialog onCreateDialog(Bundle b) {
		MaterialDialog.Builder d = AppUtil.createThemedDialog(getActivity());
		LayoutInflater inflater = LayoutInflater.from(this.getActivity());
		View v = inflater.inflate(R.layout.tags_dialog, null);
		ListView listView = (ListView) v.findViewById(R.id.tags_dialog_list);
		View noDataView = v.findViewById(R.id.tags_dialog_no_data);
		noDataView.setVisibility(View.GONE);
		listView.setAdapter(new TagsListAdapter(this, this.getActivity(), listView));
		// The ListView holds the checked positions that the adapter and the listener read.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		d.title(R.string.tags_filter).negativeText(R.string.cancel).positiveText(R.string.done)
				.callback(new TagsFilterListener(this, listView));
		// A restored dialog skips this seeding.
		if (b == null) {
			ExportFragment f = ((FragmentSource) this.getActivity()).getFragment();
			Collection selectedTags = f.selectedTags;
			// No selection means every tag, shown by checking position 0.
			if (selectedTags == null || selectedTags.isEmpty()) {
				listView.setItemChecked(0, true);
			} else {
				int itemCount = listView.getAdapter().getCount();

				for (int j = 0; j < itemCount; ++j) {
					Tag tag = (Tag) listView.getItemAtPosition(j);
					// A row is checked when its tag equals one already selected.
					if (selectedTags.contains(tag)) {
						listView.setItemChecked(j, true);
					}
				}
			}
		}

		d.customView(v, false);
		return d.build();
	}
}
