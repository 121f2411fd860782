/*
 * Edits the until side on page 7, so a click sets the model's isCrossDay to true.
 */
package kom.android.datetimepicker.time;

/** The active button: the work is still running. */
final class ActiveButtonClickListener extends FieldClickListener {
    ActiveButtonClickListener(TimeRangePickerView view) {
        super(view, false, 7);
    }
}
