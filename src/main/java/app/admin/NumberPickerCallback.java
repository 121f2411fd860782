/*
 * Receives the values of two paired number pickers, one setter for each.
 */
package app.admin;

public interface NumberPickerCallback {
    void setFirstValue(int value);

    void setSecondValue(int value);
}
