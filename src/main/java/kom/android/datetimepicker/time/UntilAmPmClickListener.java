/*
 * Click handler that flips the until time between AM and PM on the range picker view.
 */
package kom.android.datetimepicker.time;

import android.view.View;

/** The until AM/PM label (shown only in 12-hour mode) switches between AM and PM. */
final class UntilAmPmClickListener implements View.OnClickListener {
    final TimeRangePickerView view;

    UntilAmPmClickListener(TimeRangePickerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The toggled value is computed from the same view each time, so repeated clicks
        // alternate.
        view.setAmPm(TimeRangePickerView.getToggledAmOrPm(view), false);
    }
}
