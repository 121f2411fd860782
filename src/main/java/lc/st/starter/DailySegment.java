/*
 * Draws one bar filled from the bottom whose height shows a duration against a maximum.
 * setMaxDuration fixes the view's total height by scaling maxDuration against
 * durationForDefaultHeight and defaultHeight, so those two must be set before it.
 * setActualDuration then scales the current duration against maxDuration into the filled height,
 * and onMeasure and onDraw recompute that fill. The fill switches to a second color once the
 * duration reaches the maximum.
 */
package lc.st.starter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import lc.st.pro.R;

public class DailySegment extends View {

    private int activityColorResource;
    private int maxHeightActivityColorResource;
    private Paint paint;
    private int defaultHeight;

    public DailySegment(Context context) {
        super(context);
        init();
    }

    public DailySegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DailySegment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getActivityColorResource() {
        return activityColorResource;
    }

    public void setActivityColorResource(int activityColorResource) {
        this.activityColorResource = activityColorResource;
    }


    public void setMaxHeightActivityColorResource(int maxHeightActivityColorResource) {
        this.maxHeightActivityColorResource = maxHeightActivityColorResource;
    }

    public int getMaxHeightActivityColorResource() {
        return maxHeightActivityColorResource;
    }

    private void init() {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Both defaults are color resource ids, turned into colors only when drawing.
        activityColorResource = R.color.blue_dark;
        maxHeightActivityColorResource = R.color.blue;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A positive duration with no height means the height was computed before a usable scale
        // existed, so it is computed again here.
        if (actualHeight == 0 && actualDuration > 0) {
            setActualDuration(actualDuration);
        }
        // Top edge of the fill, clamped at 0 so an oversized height fills the whole view; with
        // height 100 and actualHeight 40, rows 60 to 100 are filled.
        float y = Math.max(0, getHeight() - actualHeight);

        if (actualDuration >= maxDuration) {
            paint.setColor(getResources().getColor(maxHeightActivityColorResource));
        } else {
            paint.setColor(getResources().getColor(activityColorResource));
        }

        // The fill is skipped in the layout editor.
        if (!isInEditMode())
            canvas.drawRect(0, y, getWidth(), getHeight(), paint);
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    private long maxDuration;
    /**
     * Eight hours of duration map to defaultHeight pixels.
     */
    private long durationForDefaultHeight = DateUtils.HOUR_IN_MILLIS * 8;
    /**
     * -1 until setMaxDuration runs, and onMeasure keeps the parent's measurement while it is
     * negative.
     */
    private int scaledHeight = -1;
    private int heightOffset;
    private long actualDuration;
    private float actualHeight;

    public long getDurationForDefaultHeight() {
        return durationForDefaultHeight;
    }

    public void setDurationForDefaultHeight(long durationForDefaultHeight) {
        this.durationForDefaultHeight = durationForDefaultHeight;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;

        // Example: maxDuration 4 h, durationForDefaultHeight 8 h and defaultHeight 200 give 0.5 ×
        // 200 = 100 px.
        scaledHeight = (int) Math.round((double) maxDuration / durationForDefaultHeight * defaultHeight);

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaledHeight >= 0) {
            // The offset pixels lie above the fill, since it grows from the bottom and stays
            // within scaledHeight unless the duration exceeds the maximum.
            setMeasuredDimension(getMeasuredWidth(), scaledHeight + heightOffset);
        }

        // Recomputes the fill so it follows a scale changed since the last measure.
        setActualDuration(actualDuration);
    }

    public void setHeightOffset(int heightOffset) {
        this.heightOffset = heightOffset;
    }

    public int getHeightOffset() {
        return heightOffset;
    }

    public void setActualDuration(long actualDuration) {
        this.actualDuration = actualDuration;

        // Example: 2 h of a 4 h maximum with scaledHeight 100 gives 50.
        float actualHeight = (float) ((double) actualDuration / maxDuration * scaledHeight);
        // The stored height is always rounded up, so the redraw is skipped only when the new
        // height is that same whole number; stored 34 and new 33.3 still trigger one.
        if (Math.ceil(this.actualHeight) != actualHeight) {
            this.actualHeight = (float) Math.ceil(actualHeight);
            invalidate();
        }
    }

    public long getActualDuration() {
        return actualDuration;
    }
}
