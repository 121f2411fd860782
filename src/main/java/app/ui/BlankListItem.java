package app.ui;

import android.view.View;

import com.list.items.ItemListener;
import com.list.items.ViewItem;

/**
 * A list item with no content of its own; onViewReady leaves the view as inflated.
 */
public final class BlankListItem extends ViewItem {
    public BlankListItem(final ItemListener listener) {
        super(listener);
    }

    @Override
    protected void onViewReady(final View view) {
    }
}
