/*
 * Base list adapter that draws each item of a subclass-supplied list as a row with a text, an
 * optional details line, a colour swatch, a checkbox and a delete control. Subclasses supply the
 * data and, for each item, its text, colour, id and callbacks. getView either rebinds a recycled
 * row that has all the expected child views or inflates layoutId afresh. Clicks on an enabled row
 * and on its delete view go back through listener objects that hold this adapter and the row
 * position. The optional hooks onBindColor, onBindCheckBox and onBindRow run after the base
 * binding, so they can override what it set.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import lc.st.pro.R;

public abstract class BaseItemAdapter<ITEM_TYPE> extends BaseAdapter {
    /**
     * Used to inflate new rows; getView takes the text and colour contexts from the parent or from
     * the views instead.
     */
    public Context context;
    /**
     * Layout inflated for new rows; it defaults to the colour/checkbox/text item and is public so
     * subclasses can swap it, as long as the replacement keeps the same child view ids.
     */
    public int layoutId;
    private final boolean hideCheckBox;
    /**
     * Adapter-wide switch; a row shows its delete view only when this flag and
     * isDeletable(position) are both true.
     */
    private final boolean deletable;

    public BaseItemAdapter(Context context, boolean hideCheckBox, boolean deletable) {
        this.context = context;
        this.hideCheckBox = hideCheckBox;
        this.deletable = deletable;
        this.layoutId = R.layout.color_checkbox_text_list_item;
    }

    /**
     * May return null; getCount then reports zero and getItem returns null.
     */
    protected abstract List<ITEM_TYPE> getItems();

    protected abstract void onDelete(int position);

    protected abstract int getItemColor(final ITEM_TYPE item, Context context);

    /**
     * Called with the result of getItem, so it may receive null when getItems returns null.
     */
    protected abstract long getStableId(final ITEM_TYPE item);

    /**
     * Receives the parent ViewGroup as view, not the row being bound.
     */
    protected abstract CharSequence getText(View view, final ITEM_TYPE item, Context context);

    protected abstract CharSequence getDetails(final ITEM_TYPE item, Context context);

    protected abstract void onItemClick(int position);

    protected void onBindColor(View colorView) {
    }

    protected void onBindCheckBox(CheckBox checkBox, int position) {
    }

    /**
     * Called last for both recycled and new rows, after the listeners and the enabled state are
     * set.
     */
    protected void onBindRow(final ITEM_TYPE item, final View row, final TextView textView, final TextView details, final View colorView, final CheckBox checkBox, final int position) {
    }

    protected boolean isDeletable(int position) {
        return true;
    }

    /**
     * A value of 1 or less also forces single-line mode on the text view.
     */
    protected int getMaxLines(final int position) {
        return 1;
    }

    @Override
    public int getCount() {
        List<ITEM_TYPE> items = getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public ITEM_TYPE getItem(final int position) {
        final List<ITEM_TYPE> items = getItems();
        // position must be inside the list; an index out of range throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        final ITEM_TYPE item = getItem(position);
        return getStableId(item);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ITEM_TYPE item = getItem(position);
        // Combines the constructor flag with the subclass hook, e.g. deletable true but
        // isDeletable(3) false hides the delete view of row 3.
        final boolean deletable = this.deletable && isDeletable(position);
        // All content is computed once before the recycled-or-new branch, so both paths bind the
        // same values.
        final CharSequence text = getText(parent, item, parent.getContext());
        final CharSequence details = getDetails(item, parent.getContext());
        final int maxLines = getMaxLines(position);
        if (convertView != null) {
            TextView textView = (TextView) convertView.findViewById(R.id.color_checkbox_text_text);
            textView.setMaxLines(maxLines);
            textView.setSingleLine(maxLines <= 1);
            final TextView detailsView = (TextView) convertView.findViewById(R.id.color_checkbox_text_details);
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.color_checkbox_text_checkbox);
            final View colorView = convertView.findViewById(R.id.color_checkbox_text_color);
            final View deleteView = convertView.findViewById(R.id.color_checkbox_text_delete);
            // Reuse the recycled row only if it has all the expected child views
            if (textView != null && colorView != null && checkBox != null && deleteView != null) {
                AppUtil.setTextIfChanged(textView, text);
                // Details line is hidden when it is null or empty, e.g. "" collapses it.
                AppUtil.setViewGone(detailsView, details == null || details.length() == 0);
                AppUtil.setTextIfChanged(detailsView, details);
                AppUtil.setSolidBackgroundColor(colorView, getItemColor(item, colorView.getContext()));
                onBindColor(colorView);
                AppUtil.setViewGone(checkBox, !hideCheckBox);
                AppUtil.setViewGone(deleteView, !deletable);
                onBindCheckBox(checkBox, position);
                // isEnabled comes from BaseAdapter; a disabled row is only marked disabled and
                // gets no click listeners here.
                if (isEnabled(position)) {
                    // The listener captures the position at bind time, and each rebind installs a
                    // new one for the row's current position.
                    convertView.setOnClickListener(new RowClickListener(this, position));
                    convertView.setEnabled(true);
                    deleteView.setOnClickListener(new DeleteClickListener(this, position));
                } else {
                    convertView.setEnabled(false);
                }
                onBindRow(item, convertView, textView, detailsView, colorView, checkBox, position);
                return convertView;
            }
        }
        // Reached when there is no recycled row or it lacks one of the expected child views;
        // inflating with a null parent means the layout params of the layout's root are not
        // applied.
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView textView = (TextView) view.findViewById(R.id.color_checkbox_text_text);
        textView.setMaxLines(maxLines);
        textView.setSingleLine(maxLines <= 1);
        final TextView detailsView = (TextView) view.findViewById(R.id.color_checkbox_text_details);
        final View colorView = view.findViewById(R.id.color_checkbox_text_color);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.color_checkbox_text_checkbox);
        final View deleteView = view.findViewById(R.id.color_checkbox_text_delete);
        AppUtil.setViewGone(deleteView, !deletable);
        AppUtil.setTextIfChanged(textView, text);
        AppUtil.setTextIfChanged(detailsView, details);
        AppUtil.setViewGone(detailsView, details == null || details.length() == 0);
        AppUtil.setSolidBackgroundColor(colorView, getItemColor(item, colorView.getContext()));
        onBindColor(colorView);

        AppUtil.setViewGone(checkBox, !hideCheckBox);
        onBindCheckBox(checkBox, position);
        if (isEnabled(position)) {
            // New rows use PositionClickListener and PositionTapListener for the row and delete
            // clicks, each built from this adapter and the position.
            view.setOnClickListener(new PositionClickListener(this, position));
            deleteView.setOnClickListener(new PositionTapListener(this, position));
            view.setEnabled(true);
        } else {
            view.setEnabled(false);
        }
        onBindRow(item, view, textView, detailsView, colorView, checkBox, position);
        return view;
    }
}
