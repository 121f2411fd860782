/*
 * Base adapter whose rows show a primary text and an optional details text, both supplied per
 * position by subclasses, in the layout given to the constructor. getView reuses a recycled row
 * only if it holds the expected text view, hides the details view when the text is empty, and then
 * calls onViewBound so subclasses can adjust the row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lc.st.pro.R;

public abstract class TextWithDetailsAdapter extends BaseAdapter {

    public TextWithDetailsAdapter(int i) {
        layoutRes = i;
    }

    protected abstract CharSequence getPrimaryText(int i);

    protected abstract CharSequence getDetailsText(int i);

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        View row = null;
        TextView detailsView = null;
        TextView textView = null;
        // A recycled view from another layout lacks the text id, so a fresh row is inflated
        // instead.
        if(view != null) {
            textView = (TextView)view.findViewById(R.id.text_with_details_text);
            if(textView != null) {
                row = view;
                detailsView = (TextView)row.findViewById(R.id.text_with_details_details);
            }
        }
        if(row == null) {
            row = LayoutInflater.from(viewgroup.getContext()).inflate(layoutRes, null);
            textView = (TextView)row.findViewById(R.id.text_with_details_text);
            detailsView = (TextView)row.findViewById(R.id.text_with_details_details);
        }
        AppUtil.setTextIfChanged(textView, getPrimaryText(i));
        CharSequence details = getDetailsText(i);
        AppUtil.setViewGone(detailsView, details == null || details.length() == 0);
        AppUtil.setTextIfChanged(detailsView, details);
        onViewBound(row, i);
        return row;
    }

    protected void onViewBound(View view, int i) {
    }

    private int layoutRes;
}
