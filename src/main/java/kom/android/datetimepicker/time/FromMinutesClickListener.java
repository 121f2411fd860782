/*
 * Edits the from side on page 2, the minutes.
 */
package kom.android.datetimepicker.time;

/** The from minutes field. */
final class FromMinutesClickListener extends FieldClickListener {
    FromMinutesClickListener(TimeRangePickerView view) {
        super(view, true, 2);
    }
}
