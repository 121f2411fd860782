/*
 * One no-argument callback, so implementers must read the model itself for its new values.
 */
package kom.android.datetimepicker.time;

/** Told after every change of a TimePickerModel. */
public interface TimeValidator {
    void onModelChanged();
}
