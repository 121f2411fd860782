/*
 * Spinner adapter over the period strings that splits each one at its first newline into a primary
 * line and a details line.
 */
package lc.st.export;

import java.util.List;

import app.ui.TextWithDetailsAdapter;
import lc.st.pro.R;

final class PeriodAdapter extends TextWithDetailsAdapter {
    final ExportFragment fragment;
    final List periods;

    PeriodAdapter(ExportFragment exportFragment, List list) {
        super(R.layout.text_with_details_list_item);
        fragment = exportFragment;
        periods = list;
    }

    @Override
    protected final CharSequence getPrimaryText(int i) {
        final CharSequence charSequence = (CharSequence) periods.get(i);
        // e.g. "This week\n1/5 - 7/5" gives "This week"; with no newline the whole string is
        // returned.
        int newline = charSequence.toString().indexOf("\n");
        return newline != -1 ? charSequence.subSequence(0, newline) : charSequence;
    }

    @Override
    protected final CharSequence getDetailsText(int i) {
        final CharSequence charSequence = (CharSequence) periods.get(i);
        int newline = charSequence.toString().indexOf("\n");
        // With no newline, or one only at the very end, the whole string is returned as details
        // too, so the same text appears on both lines.
        return newline != -1 && newline != charSequence.length() - 1 ? charSequence.subSequence(newline + 1, charSequence.length()) : charSequence;
    }

    @Override
    public final int getCount() {
        return periods.size();
    }

    @Override
    public final Object getItem(int i) {
        return periods.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }
}
