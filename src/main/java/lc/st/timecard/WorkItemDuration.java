/*
 * A text view that, given a color state list, paints an arrow shape pointing right behind its
 * text, filling the space between two sibling views named in its layout attributes. The siblings
 * are looked up in the parent during drawing, and their heights trim the shape at the top and
 * bottom. The fill color follows the drawable state, and the touch handler sets the pressed state
 * so the arrow changes color while held. Without a color state list only the text is drawn.
 */
package lc.st.timecard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lc.st.pro.R;

public class WorkItemDuration extends TextView {

    private final int startViewId;
    private final int endViewId;
    private Path path;
    private View startView;
    private View endView;
    private final int arrowSize;
    private int defaultColor;
    private final ColorStateList colorStateList;
    private final Paint paint;

    public WorkItemDuration(Context context) {
        this(context, null);
    }

    public WorkItemDuration(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkItemDuration(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WorkItem);
        // -1 when the attribute is absent; findViewById then returns null and that sibling's
        // height counts as zero.
        startViewId = a.getResourceId(R.styleable.WorkItem_wi_startView, -1);
        endViewId = a.getResourceId(R.styleable.WorkItem_wi_endView, -1);
        arrowSize = a.getDimensionPixelSize(R.styleable.WorkItem_wi_arrowSize, getResources().getDimensionPixelSize(R.dimen.default_space));
        colorStateList = a.getColorStateList(R.styleable.WorkItem_wi_colors);
        a.recycle();
        defaultColor = getResources().getColor(R.color.gray_very_dark);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorStateList == null) {
            super.onDraw(canvas);
        } else {
            if (startView == null) {
                // Found siblings are kept, and a lookup that returned null is retried on later
                // draws; the parent must be a ViewGroup or the cast fails.
                startView = ((ViewGroup) getParent()).findViewById(startViewId);
            }

            if (endView == null) {
                endView = ((ViewGroup) getParent()).findViewById(endViewId);
            }

            // defaultColor covers states the list has no entry for.
            paint.setColor(colorStateList != null ? colorStateList.getColorForState(getDrawableState(), defaultColor) : defaultColor);

            canvas.save();
            // Undoes the scroll offset so the shape stays fixed while the text scrolls; restore
            // removes this before the text is drawn.
            canvas.translate(getScrollX(), getScrollY());

            int startHeight = startView != null ? startView.getHeight() : 0;
            int endHeight = endView != null ? endView.getHeight() : 0;

            if (path == null) path = new Path();
            path.reset();

            // Height left between the siblings, with one pixel of gap below each; height 100,
            // start 20 and end 10 give 68.
            float contentHeight = getHeight() - startHeight - 1 - endHeight - 1;

            // With width 80, arrowSize 8, start height 20 and contentHeight 68, the outline runs
            // (0,21), (72,21), (72,47), the tip at (80,55), (72,63), (72,89), then back to x 0.
            path.moveTo(0, startHeight + 1);
            path.rLineTo(getWidth() - arrowSize, 0);
            path.rLineTo(0, contentHeight * 0.5f - arrowSize);
            path.rLineTo(arrowSize, arrowSize);
            path.rLineTo(-arrowSize, arrowSize);
            path.rLineTo(0, contentHeight * 0.5f - arrowSize);
            path.rLineTo(-getWidth() + arrowSize, 0);
            path.close();

            canvas.drawPath(path, paint);

            canvas.restore();

            super.onDraw(canvas);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The laid-out bounds become the measured size before TextView lays out its text.
        setMeasuredDimension(right - left, bottom - top);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super handles the event first, and its result is returned unchanged.
        boolean callSuper = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }

        // Refreshing the state lets the next draw pick the color for the new pressed state.
        refreshDrawableState();
        invalidate();

        return callSuper;
    }
}
