/*
 * Opens the tag filter dialog through the activity's support fragment manager when the tags label
 * is tapped.
 */
package lc.st.export;

import android.view.View;

final class TagsClickListener implements View.OnClickListener {
    final ExportFragment fragment;

    TagsClickListener(ExportFragment exportFragment) {
        fragment = exportFragment;
    }

    @Override
    public final void onClick(View view) {
        new TagsFilterDialog().show(fragment.getActivity().getSupportFragmentManager(), "dialog-fragment");
    }
}
