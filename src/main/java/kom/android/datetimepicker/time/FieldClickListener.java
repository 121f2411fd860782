/*
 * Handles a tap on a header field. It updates the shared model with the side, the page and, on the
 * until side, isCrossDay, then switches the dial to that page and gives haptic feedback.
 */
package kom.android.datetimepicker.time;

import android.view.View;

/**
 * A header field was tapped: edit the from or until side on the given page (1 hours, 2 minutes,
 * 7 active). On the until side the active page marks the work as still running and the other
 * pages end it.
 */
class FieldClickListener implements View.OnClickListener {
    final TimeRangePickerView view;
    private final boolean fromMode;
    private final int page;

    FieldClickListener(TimeRangePickerView view, boolean fromMode, int page) {
        this.view = view;
        this.fromMode = fromMode;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        TimePickerModel model = view.model;
        model.setFromMode(fromMode);
        if (!fromMode) {
            // On the from side, isCrossDay keeps whatever value it had.
            model.isCrossDay = page == 7;
        }
        model.setPickerType(page);
        TimeRangePickerView.selectPage(view, page);
        view.hapticHelper.tryVibrate();
    }
}
