/*
 * Draws a horizontal bar on the view's center line. A thinner track in the unfulfilled color spans
 * the whole width. Over it goes a full-height bar in the fulfillment color whose length is value
 * over maxValue, capped at the view width. Colors and the track inset come from XML attributes.
 * The value, maximum and fulfillment color setters call invalidate only when the value changes.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lc.st.pro.R;

public class HorizontalFulfillmentView extends View {

    private Paint paint;
    private int unfulfilledColor;
    private float fulfillmentOffset;
    private float maxValue;
    private float value;

    public HorizontalFulfillmentView(Context context) {
        super(context);

        // Without attributes only the fulfillment color is set; the unfulfilled color and offset
        // keep their default of 0.
        fulfillmentColor = context.getResources().getColor(R.color.orange);
    }

    public HorizontalFulfillmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // The indices 0, 1 and 2 read below follow the order of this array.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[] {R.attr.fv_unfulfilledColor, R.attr.fv_fulfillmentOffset, R.attr.fv_fulfilledColor});

        unfulfilledColor = styledAttributes.getColor(0, getResources().getColor(R.color.orange));

        // Pixels subtracted from the view height to get the track thickness.
        fulfillmentOffset = styledAttributes.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.quarter_space));

        fulfillmentColor = styledAttributes.getColor(2, getResources().getColor(R.color.orange));

        styledAttributes.recycle();
    }

    public int getUnfulfilledColor() {
        return unfulfilledColor;
    }

    public void setUnfulfilledColor(int unfulfilledColor) {
        this.unfulfilledColor = unfulfilledColor;
    }

    private int fulfillmentColor;

    public void setFulfillmentColor(int fulfillmentColor) {
        if (this.fulfillmentColor != fulfillmentColor) {

            this.fulfillmentColor = fulfillmentColor;
            invalidate();
        }
    }

    public int getFulfillmentColor() {
        return fulfillmentColor;
    }

    public HorizontalFulfillmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public HorizontalFulfillmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public void setMaxValue(float maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            invalidate();
        }
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setValue(float value) {
        if (this.value != value) {
            this.value = value;
            invalidate();
        }
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until both value and maximum are positive, which also keeps the
        // division below away from zero.
        if (value <= 0 || maxValue <= 0) {
            if (!isInEditMode()) {
                return;
            }
            // sample values for the layout editor preview
            value = 100;
            maxValue = 300;
        }
        float canvasWidth = getWidth();
        // Width 300, maxValue 300 and value 100 give 100 px; value 450 would give 450, which is
        // capped at 300.
        float widthToDraw = Math.min(canvasWidth / maxValue * value, canvasWidth);

        // Height 12 with offset 4 gives an 8 px track; a stroke is centered on its line, so the
        // track sits inside the bar's height.
        float unfulfilledThickness = getHeight() - fulfillmentOffset;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        float halfHeight = getHeight() * 0.5f;

        // Once the value reaches the maximum the fulfilled bar covers the full width, so the track
        // is not drawn.
        if (value < maxValue) {
            paint.setStrokeWidth(unfulfilledThickness);
            paint.setColor(unfulfilledColor);
            canvas.drawLine(0, halfHeight, canvasWidth, halfHeight, paint);
        }

        paint.setColor(fulfillmentColor);
        paint.setStrokeWidth(getHeight());
        canvas.drawLine(0, halfHeight, widthToDraw, halfHeight, paint);

    }
}
