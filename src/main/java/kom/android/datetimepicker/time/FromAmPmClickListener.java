/*
 * On a tap, asks TimeRangePickerView for the opposite of the current AM/PM value and passes it to
 * setAmPm with true.
 */
package kom.android.datetimepicker.time;

import android.view.View;

/** The from AM/PM label (shown only in 12-hour mode) switches between AM and PM. */
final class FromAmPmClickListener implements View.OnClickListener {
    final TimeRangePickerView view;

    FromAmPmClickListener(TimeRangePickerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setAmPm(TimeRangePickerView.getToggledAmOrPm(view), true);
    }
}
