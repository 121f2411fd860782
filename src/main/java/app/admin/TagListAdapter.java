/*
 * Tag adapter for the admin tag list. Clicking a row opens the tag editor for that row's item id,
 * and deleting a row shows a DeleteTagDialog for that id.
 */
package app.admin;

import android.content.Context;

import app.ui.TagAdapter;

final class TagListAdapter extends TagAdapter {
    final TagListFragment fragment;

    TagListAdapter(TagListFragment fragment, Context context) {
        super(context, false, true);
        this.fragment = fragment;
    }

    @Override
    protected final void onItemClick(int position) {
        fragment.launchTagEditor(getItemId(position));
    }

    @Override
    protected final void onDelete(int position) {
        new DeleteTagDialog(getItemId(position)).show(fragment.getFragmentManager(), null);
    }
}
