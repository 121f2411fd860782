/*
 * Forwards a tap to TimeRangePickerView.showPreviousDate for the picker it was built with; the
 * tapped view is not used.
 */
package kom.android.datetimepicker.time;

import android.view.View;

/** Shows the day before on the side being edited. */
final class PreviousDateClickListener implements View.OnClickListener {
    final TimeRangePickerView view;

    PreviousDateClickListener(TimeRangePickerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        TimeRangePickerView.showPreviousDate(view);
    }
}
