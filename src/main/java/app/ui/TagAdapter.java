/*
 * Base list adapter for tags: items are loaded from WorkRepository on first request and cached
 * until reloadTags, text and colour come from each Tag through overridable hooks, and getDetails
 * always gives null.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.core.Tag;
import app.core.WorkRepository;

public abstract class TagAdapter extends BaseItemAdapter {

    public TagAdapter(Context context, boolean hideCheckBox, boolean deletable) {
        super(context, hideCheckBox, deletable);
    }

    @Override
    protected List<Tag> getItems() {

        if(cachedTags == null)
            cachedTags = WorkRepository.getInstance(context).loadTags();
        return cachedTags;
    }

    @Override
    protected final long getStableId(Object obj) {
        Tag tag = (Tag)obj;
        // A null item gets id -1.
        return tag != null ? tag.id : -1L;
    }

    @Override
    public CharSequence getText(View view, Object obj, Context context) {
        return getTagText(view, (Tag)obj, context);
    }

    @Override
    protected final CharSequence getDetails(Object obj, Context context) {
        return null;
    }

    @Override
    protected int getItemColor(Object obj, Context context) {
        return getTagColor((Tag)obj, context);
    }

    protected int getTagColor(Tag tag, Context context) {
        return tag.colour;
    }

    protected CharSequence getTagText(View view, Tag tag, Context context) {
        return tag.getName();
    }

    public final void reloadTags() {

        // Dropping the cache makes the next getItems reload, and notifyDataSetChanged has the list
        // ask again.
        cachedTags = null;
        notifyDataSetChanged();
    }

    private List<Tag> cachedTags;
}
