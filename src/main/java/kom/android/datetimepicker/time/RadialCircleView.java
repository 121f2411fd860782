/*
 * Paints a dark filled circle whose radius comes from the layout, then lets the circle painter
 * draw over it for the page set by setCurrentItemShowing.
 */
package kom.android.datetimepicker.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import lc.st.pro.R;

/** The face of the dial; the circle painter draws on it for the page shown. */
final class RadialCircleView extends View {
    private final RadialPickerLayout layout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    CirclePainter painter;
    private int page = 1;

    RadialCircleView(Context context, RadialPickerLayout layout) {
        super(context);
        this.layout = layout;
        paint.setColor(context.getResources().getColor(R.color.gray_dark));
    }

    void setCurrentItemShowing(int page) {
        this.page = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int px = getWidth() / 2;
        int py = getHeight() / 2;
        float radius = layout.getRadius();
        canvas.drawCircle(px, py, radius, paint);
        // The face is drawn first, so without a painter or model, and on any page but 1 or 2, it
        // is all that shows.
        if (painter == null || layout.model == null) {
            return;
        }
        if (page == 1) {
            // With radius 200, the hour rings are 190 and 80; both calls get both radii.
            int outer = (int) (radius * 0.95f);
            int inner = (int) (radius * 0.4f);
            painter.drawOn(getContext(), canvas, px, py, outer, 0, 11, outer, inner);
            painter.drawOn(getContext(), canvas, px, py, inner, 12, 23, outer, inner);
        } else if (page == 2) {
            // An unselected hour (-1) is passed as 0.
            int hour = Math.max(layout.model.getSelectedHour(), 0);
            painter.drawOn(getContext(), canvas, px, py, (int) (radius * 0.95f), hour, hour, -1, -1);
        }
    }
}
