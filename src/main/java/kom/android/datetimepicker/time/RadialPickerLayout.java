/*
 * Stacks a face, then a selector and a number layer for each page, as full-size children of a
 * FrameLayout, and turns touches into picked values. The model is shared with the children: it
 * colours the numbers and places the minute-page face. setItemValue moves a selector and redraws
 * what depends on it. initialize must run first, because touches are ignored while model is null.
 */
package kom.android.datetimepicker.time;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import kom.android.datetimepicker.HapticHelper;

/**
 * The dial: a face, and for each page (1 hours, 2 minutes) a selector and the numbers. Hours lie on
 * two rings, 0-11 outside and 12-23 inside; minutes on the outer ring. A touch picks the value under
 * the finger, and lifting the finger asks the listener to move on. Page 7 (the active button)
 * ignores touches.
 */
public class RadialPickerLayout extends FrameLayout {
    /**
     * Page shown: 1 for hours, 2 for minutes; any other value leaves touches unhandled.
     */
    int currentItemShowing = 1;
    TimePickerModel model;
    AnimatorSet transitionAnimatorSet;

    final RadialCircleView pickerCircleView;
    final RadialSelectorView hourSelectorView;
    final RadialTextsView hourTextsView;
    final RadialSelectorView minuteSelectorView;
    final RadialTextsView minuteTextsView;

    private OnValueSelectedListener listener;
    private TouchPropagationListener touchPropagationListener;
    private HapticHelper hapticHelper;
    private int amOrPm;
    /**
     * Value of the previous event in the current gesture, or -1 before the first.
     */
    private int lastValue = -1;

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pickerCircleView = new RadialCircleView(context, this);
        hourSelectorView = new RadialSelectorView(context, this, 1);
        hourTextsView = new RadialTextsView(context, this, 1);
        minuteSelectorView = new RadialSelectorView(context, this, 2);
        minuteTextsView = new RadialTextsView(context, this, 2);
        // Children are added in drawing order: the face first, so the hands and numbers paint over
        // it.
        for (View v : new View[] { pickerCircleView, hourSelectorView, hourTextsView, minuteSelectorView, minuteTextsView }) {
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void initialize(Context context, HapticHelper hapticHelper, TimePickerModel model) {
        this.hapticHelper = hapticHelper;
        this.model = model;
        // Seeds both hands from the model's selected hour and minute.
        setItemValue(1, model.getSelectedHour());
        setItemValue(2, model.getSelectedMinute());
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchPropagationListener(TouchPropagationListener listener) {
        this.touchPropagationListener = listener;
    }

    public TouchPropagationListener getTouchPropagationListener() {
        return touchPropagationListener;
    }

    public void setCirclePainter(CirclePainter painter) {
        pickerCircleView.painter = painter;
        pickerCircleView.invalidate();
    }

    public int getCurrentItemShowing() {
        return currentItemShowing;
    }

    public int getAmOrPm() {
        return amOrPm;
    }

    public void setAmOrPm(int amOrPm) {
        this.amOrPm = amOrPm;
    }

    /** Moves the selector of the item (1 hour, 2 minute); -1 selects nothing. */
    public void setItemValue(int item, int value) {
        RadialSelectorView selector = item == 1 ? hourSelectorView : minuteSelectorView;
        selector.value = value;
        selector.invalidate();
        // The face and the minute numbers read the model's selected hour, so they are redrawn too.
        pickerCircleView.invalidate();
        minuteTextsView.invalidate();
    }

    /** Shows or hides the selector of the page shown. */
    public void setSelectionDrawingEnabled(boolean enabled) {
        (currentItemShowing == 2 ? minuteSelectorView : hourSelectorView).setDrawingEnabled(enabled);
    }

    float getRadius() {
        // A 500 by 400 view gives 192, leaving a margin inside the smaller side.
        return Math.min(getWidth(), getHeight()) * 0.48f;
    }

    /** Radius of the ring a value is shown on. */
    float getRingRadius(int item, int value) {
        // With radius 192, hours 12-23 sit at 105.6 and every other value at 153.6.
        return getRadius() * (item == 1 && value >= 12 ? 0.55f : 0.8f);
    }

    /** Angle of a value in degrees, clockwise from the top. */
    static double getAngle(int item, int value) {
        // Hour 15 maps to 90 degrees (three o'clock) and minute 45 to 270.
        return item == 1 ? (value % 12) * 30 : value * 6;
    }

    static ObjectAnimator fade(View view, float from, float to) {
        // Animates alpha over 300 ms; the selectors and numbers build their fade-out and fade-in
        // from it.
        return ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(300);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so no further events of it arrive here;
        // returning true below keeps them coming.
        if (model == null || (currentItemShowing != 1 && currentItemShowing != 2)) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && touchPropagationListener != null) {
            touchPropagationListener.onTouchStarted();
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // atan2(dx, -dy) makes straight up 0 and a point to the right 90; adding 360 and taking
        // the remainder brings the result into 0-360.
        double degrees = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
        int value;
        if (currentItemShowing == 1) {
            // Rounding to the nearest hour wraps near the top: 350 degrees gives 12, then 0.
            value = (int) Math.round(degrees / 30) % 12;
            // 0.675 is midway between the ring factors 0.55 and 0.8, so a touch nearer the inner
            // ring picks 12-23; at 90 degrees inside it gives 15.
            if (Math.hypot(dx, dy) < getRadius() * 0.675f) {
                value += 12;
            }
        } else {
            value = (int) Math.round(degrees / 6) % 60;
        }
        boolean up = action == MotionEvent.ACTION_UP;
        // Moves that stay on the same value are not reported; a lift always is, and a cancel
        // never.
        if (listener != null && action != MotionEvent.ACTION_CANCEL && (up || value != lastValue)) {
            if (value != lastValue && hapticHelper != null) {
                hapticHelper.tryVibrate();
            }
            listener.onValueSelected(currentItemShowing, value, up);
        }
        lastValue = value;
        if (up || action == MotionEvent.ACTION_CANCEL) {
            // Reset so that the next gesture's first value counts as new and is reported.
            lastValue = -1;
            if (touchPropagationListener != null) {
                touchPropagationListener.onTouchEnded();
            }
        }
        return true;
    }
}
