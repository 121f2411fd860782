/*
 * Forwards a tap to TimeRangePickerView.showNextDate for the picker it was built with; the tapped
 * view is not used.
 */
package kom.android.datetimepicker.time;

import android.view.View;

/** Shows the day after on the side being edited. */
final class NextDateClickListener implements View.OnClickListener {
    final TimeRangePickerView view;

    NextDateClickListener(TimeRangePickerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        TimeRangePickerView.showNextDate(view);
    }
}
