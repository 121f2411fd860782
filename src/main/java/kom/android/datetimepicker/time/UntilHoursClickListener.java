/*
 * Passes false and index 1 to FieldClickListener; the minutes listener differs only in the index.
 */
package kom.android.datetimepicker.time;

/** The until hours field. */
final class UntilHoursClickListener extends FieldClickListener {
    UntilHoursClickListener(TimeRangePickerView view) {
        super(view, false, 1);
    }
}
