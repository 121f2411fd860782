/*
 * Same as the until hours listener, but passes index 2 instead of 1.
 */
package kom.android.datetimepicker.time;

/** The until minutes field. */
final class UntilMinutesClickListener extends FieldClickListener {
    UntilMinutesClickListener(TimeRangePickerView view) {
        super(view, false, 2);
    }
}
