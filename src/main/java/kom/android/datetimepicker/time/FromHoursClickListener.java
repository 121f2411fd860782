/*
 * Edits the from side on page 1, the hours.
 */
package kom.android.datetimepicker.time;

/** The from hours field. */
final class FromHoursClickListener extends FieldClickListener {
    FromHoursClickListener(TimeRangePickerView view) {
        super(view, true, 1);
    }
}
