/*
 * Shows the custom from/until row only when the last period, custom, is selected, and then fills
 * both date labels from the fragment's stored range.
 */
package lc.st.export;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class PeriodSelectedListener implements AdapterView.OnItemSelectedListener {
    final List periods;
    final ExportFragment fragment;
    final View customRangeView;

    PeriodSelectedListener(ExportFragment exportFragment, List list, View view) {
        fragment = exportFragment;
        periods = list;
        customRangeView = view;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (position == periods.size() - 1) {
            customRangeView.setVisibility(View.VISIBLE);
            fragment.fromView.setText(fragment.dateFormatter.formatDateShort(fragment.fromMillis));
            // Until is exclusive, so one millisecond less shows the last day included, e.g. an
            // until at the next midnight shows today's date.
            fragment.untilView.setText(fragment.dateFormatter.formatDateShort(fragment.untilMillis - 1));
        } else {
            customRangeView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
