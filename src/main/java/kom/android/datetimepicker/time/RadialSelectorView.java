/*
 * Draws the hand for one page from the dial's centre to the value's point on its ring, ending in a
 * dot; a value of -1 draws nothing.
 */
package kom.android.datetimepicker.time;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import lc.st.pro.R;

/** A hand from the centre to the selected value of one page. */
final class RadialSelectorView extends View {
    private final RadialPickerLayout layout;
    private final int item;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawingEnabled = true;
    int value = -1;

    RadialSelectorView(Context context, RadialPickerLayout layout, int item) {
        super(context);
        this.layout = layout;
        this.item = item;
        paint.setColor(context.getResources().getColor(R.color.orange));
        // The 2 is in dp, scaled to pixels by the display density.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
        invalidate();
    }

    ObjectAnimator getDisappearAnimator() {
        return RadialPickerLayout.fade(this, 1f, 0f);
    }

    ObjectAnimator getReappearAnimator() {
        return RadialPickerLayout.fade(this, 0f, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawingEnabled || value < 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = layout.getRingRadius(item, value);
        double angle = Math.toRadians(RadialPickerLayout.getAngle(item, value));
        // Screen y grows downward, so subtracting the cosine puts 0 degrees at the top with angles
        // running clockwise; with radius 192 and hour 3, the end is 153.6 px right of centre.
        float x = cx + (float) (r * Math.sin(angle));
        float y = cy - (float) (r * Math.cos(angle));
        canvas.drawLine(cx, cy, x, y, paint);
        // The dot uses the paint's default fill style and a radius of 0.11 of the dial radius.
        canvas.drawCircle(x, y, layout.getRadius() * 0.11f, paint);
    }
}
