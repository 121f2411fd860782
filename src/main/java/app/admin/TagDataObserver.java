/*
 * Adapter observer that switches between the tag list and its empty-state view whenever the data
 * changes.
 */
package app.admin;

import android.database.DataSetObserver;

final class TagDataObserver extends DataSetObserver {
    final TagListFragment fragment;

    TagDataObserver(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged() {
        fragment.updateEmptyState();
    }
}
