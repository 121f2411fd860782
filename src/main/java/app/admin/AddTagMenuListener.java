/*
 * Menu click handler that opens the tag editor for a new tag by passing -1 as the id, and reports
 * the click as handled.
 */
package app.admin;

import android.view.MenuItem;

final class AddTagMenuListener implements MenuItem.OnMenuItemClickListener {
    final TagListFragment fragment;
    AddTagMenuListener(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        fragment.launchTagEditor(-1L);
        return true;
    }
}
