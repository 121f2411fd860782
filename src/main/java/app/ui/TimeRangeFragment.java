/*
 * Page holding the time range picker. onCreate restores the picker model from saved state or, on a
 * fresh start, builds one bound to the subclass's tracked period in from mode. onCreateView then
 * attaches the picker view to that model, so the model must exist before the view is built. The
 * validator listener set by the pager adapter is hooked to the model there, and touches on the
 * picker go to PickerTouchListener.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kom.android.datetimepicker.time.TimeRangePickerView;

import lc.st.keyboard.DefaultTimePickerModel;
import lc.st.keyboard.TimeLinePainter;
import lc.st.pro.R;
import app.timecard.TrackedPeriod;

public abstract class TimeRangeFragment extends Fragment {

	private DebugLog logger = DebugLog.forObject(this);

	DefaultTimePickerModel model;
	private TimeRangePickerView pickerView;
	kom.android.datetimepicker.time.TimeValidator listener;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pickerView = (TimeRangePickerView) inflater.inflate(R.layout.time_picker_layout, null);
		pickerView.initialize(model);
		// Done on every view creation, so a restored or newly built model also reports changes to
		// the listener.
		model.validator = listener;
		pickerView.setCirclePainter(new TimeLinePainter(model));
		pickerView.setTouchPropagationListener(new PickerTouchListener(this));

		return pickerView;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("model", model);
		super.onSaveInstanceState(outState);
	}

	public final boolean isTimeRangeValid() {
		// False until the view exists, whatever the model holds.
		return pickerView != null && pickerView.getModel().isComplete();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.debug("Creating time range fragment: " + this);

		if (savedInstanceState != null) {
			// The whole model comes back from the bundle, so a recreated page keeps the range
			// being picked.
			this.model = savedInstanceState.getParcelable("model");
		} else {
			this.model = new DefaultTimePickerModel();
			TrackedPeriod timecard = getTrackedPeriod();
			this.model.bindTrackedPeriod(timecard);
			this.model.setFromMode(true);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	protected abstract TrackedPeriod getTrackedPeriod();
	
}
