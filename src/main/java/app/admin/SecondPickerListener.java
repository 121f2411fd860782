/*
 * Counterpart of FirstPickerListener: it forwards each NumberPicker value change to
 * setSecondValue, reading the value from the stored picker instead of newVal.
 */
package app.admin;

import android.widget.NumberPicker;

final class SecondPickerListener implements NumberPicker.OnValueChangeListener {
    final NumberPickerCallback listener;

    final NumberPicker picker;

    SecondPickerListener(NumberPickerCallback listener, NumberPicker picker) {
        this.listener = listener;
        this.picker = picker;
    }

    @Override
    public final void onValueChange(NumberPicker view, int oldVal, int newVal) {
        listener.setSecondValue(picker.getValue());    }
}
