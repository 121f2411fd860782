/*
 * RadialPickerLayout reports touched values here, with autoAdvance true on lift.
 */
package kom.android.datetimepicker.time;

/** item 1 is an hour (0-23), 2 a minute (0-59), 5 AM (3) or PM (4). */
public interface OnValueSelectedListener {
    void onValueSelected(int item, int value, boolean autoAdvance);
}
