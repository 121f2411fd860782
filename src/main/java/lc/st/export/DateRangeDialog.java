/*
 * Shows a date picker for one bound of the export period: mode 0 edits the start and mode 1 the
 * end. The picker opens on the current bound, and DateRangeListener writes the chosen day back to
 * ExportFragment.
 */
package lc.st.export;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

import app.ui.FragmentSource;
import app.ui.SafeDialogFragment;
import app.ui.TimeUtils;
import lc.st.pro.R;

public final class DateRangeDialog extends SafeDialogFragment {
	int mode = 0;

	@Override
	public final void onSaveInstanceState(Bundle b) {
		// The mode is saved so that a recreated dialog edits the same bound.
		b.putInt("mode", this.mode);
		super.onSaveInstanceState(b);
	}

	@Override
	public final Dialog onCreateDialog(Bundle saved) {
		ExportFragment exportFragment = ((FragmentSource) this.getActivity()).getFragment();
		if (saved != null) {
			this.mode = saved.getInt("mode", this.mode);
		}

		Calendar cal = Calendar.getInstance();
		switch (this.mode) {
			case 0:
				cal.setTimeInMillis(exportFragment.fromMillis);
				break;
			case 1:
				// untilMillis is exclusive, so one millisecond less shows the last included day.
				// Any other mode leaves the calendar at the current time.
				cal.setTimeInMillis(exportFragment.untilMillis - 1L);
		}

		DatePickerDialog d = new DatePickerDialog(
				exportFragment.getActivity(), new DateRangeListener(this, cal, exportFragment),
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)
		);
		// Any mode other than 0 gets the "until" title.
		int title = this.mode == 0 ? R.string.select_from : R.string.select_until;
		d.setTitle(this.getResources().getString(title));
		// Days after today cannot be picked.
		d.getDatePicker().setMaxDate(TimeUtils.currentTime());
		// A null listener only dismisses the dialog.
		d.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		return d;
	}
}
