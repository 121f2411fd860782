// Stand-in for PieGraph of HoloGraphLibrary (animated fork), which no Maven repository serves:
// a view that draws its slices as a ring and animates them from their values to their goal values.
package com.echo.holographlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class PieGraph extends View {
    private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int duration = 300;
    private Interpolator interpolator;

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public ArrayList<PieSlice> getSlices() { return slices; }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        postInvalidate();
    }

    public void setDuration(int duration) { this.duration = duration; }

    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }

    /** Moves every slice's value from where it is now to its goal value. */
    public void animateToGoalValues() {
        for (PieSlice s : slices) {
            s.setOldValue(s.getValue());
        }
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(duration);
        if (interpolator != null) {
            va.setInterpolator(interpolator);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                for (PieSlice s : slices) {
                    s.setValue(s.getOldValue() + (s.getGoalValue() - s.getOldValue()) * f);
                }
                invalidate();
            }
        });
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieSlice s : slices) {
            total += s.getValue();
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float thickness = size / 4;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + thickness / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + thickness / 2;
        oval.set(left, top, left + size - thickness, top + size - thickness);
        paint.setStrokeWidth(thickness);
        float angle = 270;
        for (PieSlice s : slices) {
            float sweep = 360 * s.getValue() / total;
            paint.setColor(s.getColor());
            canvas.drawArc(oval, angle, sweep, false, paint);
            angle += sweep;
        }
    }
}
