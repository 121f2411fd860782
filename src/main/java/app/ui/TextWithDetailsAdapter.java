package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lc.st.pro.R;

/**
 * Two-line row adapter. The details line is hidden when its text is null or empty.
 */
public abstract class TextWithDetailsAdapter extends BaseAdapter {

    public TextWithDetailsAdapter(int i) {
        layoutRes = i;
    }

    protected abstract CharSequence getPrimaryText(int i);

    protected abstract CharSequence getDetailsText(int i);

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        android.view.View view1 = null;
        TextView textview = null;
        TextView textview1 = null;
        // A recycled view is reused only if it contains the primary text view. Any other layout is
        // discarded and a new one is inflated.
        if(view != null) {
            textview1 = (TextView)view.findViewById(R.id.text_with_details_text);
            if(textview1 != null) {
                view1 = view;
                textview = (TextView)view1.findViewById(R.id.text_with_details_details);
            }
        }
        if(view1 == null) {
            view1 = LayoutInflater.from(viewgroup.getContext()).inflate(layoutRes, null);
            textview1 = (TextView)view1.findViewById(R.id.text_with_details_text);
            textview = (TextView)view1.findViewById(R.id.text_with_details_details);
        }
        AppUtil.setTextIfChanged(textview1, getPrimaryText(i));
        CharSequence charsequence = getDetailsText(i);
        AppUtil.setViewGone(textview, charsequence == null || charsequence.length() == 0);
        AppUtil.setTextIfChanged(textview, charsequence);
        // Hook for subclasses. It runs after both texts are bound.
        onViewBound(view1, i);
        return view1;
    }

    protected void onViewBound(View view, int i) {
    }

    private int layoutRes;
}
