/*
 * Dialog for choosing one target duration to apply to a set of day ids. Two NumberPickers hold an
 * hour index from 0 to 17 and a minute index from 0 to 11 in 5-minute steps. Their listeners write
 * hours and minutes through WorkloadPickerListener, and readPickers also takes values from each
 * picker's tag. On done, WorkloadConfirmListener converts these to milliseconds and passes a map
 * of day ids to durations to the subclass's saveTargetTimes. Day ids and picker values are carried
 * across recreation in the saved bundle.
 */
package app.admin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.AppUtil;
import app.ui.SafeDialogFragment;
import lc.st.pro.R;

public abstract class TargetTimeDialogBase extends SafeDialogFragment {
	/**
	 * Set in onCreateDialog. readPickers, and through it onSaveInstanceState, look up the pickers
	 * through this dialog.
	 */
	private Dialog dialog;
	long[] dayIds;
	int hours;
	int minutes;

	/**
	 * Leaves dayIds unset. onCreate restores them from the saved bundle on recreation.
	 */
	public TargetTimeDialogBase() {
	}

	public TargetTimeDialogBase(final long[] dayIds) {
		this.dayIds = dayIds;
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		outState.putLongArray("days", dayIds);

		// The current picker state is read before saving so the bundle holds what is on screen.
		// This requires onCreateDialog to have run already.
		readPickers();
		outState.putInt("hours", hours);
		outState.putInt("minutes", minutes);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each picker's R.id.tag_value tag overrides the field when present. A null tag keeps the
	 * value from the listener or the bundle.
	 */
	final void readPickers() {
		NumberPicker hoursPicker = (NumberPicker)dialog.findViewById(R.id.workload_hours_picker);
		Integer hoursPickerValue = (Integer)hoursPicker.getTag(R.id.tag_value);
		if (hoursPickerValue != null)
			hours = hoursPickerValue;

		NumberPicker minutesPicker = (NumberPicker)dialog.findViewById(R.id.workload_minutes_picker);
		Integer minutesPickerValue = (Integer)minutesPicker.getTag(R.id.tag_value);
		if (minutesPickerValue != null)
			minutes = minutesPickerValue;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			dayIds = savedInstanceState.getLongArray("days");
			hours = savedInstanceState.getInt("hours");
			minutes = savedInstanceState.getInt("minutes");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View workLoadDialog = inflater.inflate(R.layout.dialog_workload, null);

		WorkloadPickerListener pickerListener = new WorkloadPickerListener(this);
		// Copies of the restored or default values are taken before the pickers are configured and
		// are applied after the listeners are attached.
		final int initialHours = hours;
		final int initialMinutes = minutes;
		NumberPicker hourPicker = (NumberPicker)workLoadDialog.findViewById(R.id.workload_hours_picker);
		hourPicker.setMinValue(0);
		// The hour index equals the hours, so the largest choice is 17h.
		hourPicker.setMaxValue(17);
		String[] hourTexts = {"0h", "1h", "2h", "3h", "4h", "5h", "6h", "7h", "8h", "9h", "10h", "11h", "12h", "13h", "14h", "15h", "16h", "17h"};
		hourPicker.setDisplayedValues(hourTexts);
		// Wrapping is off, so scrolling past 17h or 55' stops instead of cycling back to 0.
		hourPicker.setWrapSelectorWheel(false);
		NumberPicker minutePicker = (NumberPicker)workLoadDialog.findViewById(R.id.workload_minutes_picker);
		minutePicker.setMinValue(0);
		// The minutes field holds this index, not minutes. For example, index 6 shows 30', and
		// WorkloadConfirmListener multiplies it by 5 minutes.
		minutePicker.setMaxValue(11);
		String[] minuteTexts = {"0'", "5'", "10'", "15'", "20'", "25'", "30'", "35'", "40'", "45'", "50'", "55'"};
		minutePicker.setDisplayedValues(minuteTexts);
		minutePicker.setWrapSelectorWheel(false);
		ViewFocusUtils.disableFocusRecursively(hourPicker);
		ViewFocusUtils.disableFocusRecursively(minutePicker);
		hourPicker.setOnValueChangedListener(new FirstPickerListener(pickerListener, hourPicker));
		minutePicker.setOnValueChangedListener(new SecondPickerListener(pickerListener, minutePicker));

		hourPicker.setValue(initialHours);
		hourPicker.requestLayout();
		minutePicker.setValue(initialMinutes);
		minutePicker.requestLayout();

		MaterialDialog.Builder builder = AppUtil.createThemedDialog(getActivity());
		builder.customView(workLoadDialog, false)
				.title(R.string.edit_target_time)
				.negativeText(R.string.cancel)
				.positiveText(R.string.done)
				.callback(new WorkloadConfirmListener(this));
		dialog = builder.build();
		return dialog;
	}

	/**
	 * Receives every day id from dayIds, each mapped to the same duration in milliseconds.
	 */
	protected abstract void saveTargetTimes(final Map<Long, Long> values);
}
