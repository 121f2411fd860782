/*
 * Draws one key as a filled, anti-aliased path whose colour depends on two pieces of state:
 * whether the key is selected and its numeric mode, where mode 2 also mirrors the shape top to
 * bottom. Colours come from optional colour state lists read from the TimeLine styled attributes,
 * each falling back to a fixed resource colour. They are resolved against the drawable state,
 * which the touch handling keeps in step with presses. The setters invalidate the view, and onDraw
 * creates its paints lazily and rebuilds the outline on every pass.
 */
package lc.st.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lc.st.pro.R;

/**
 * A key of the time line, drawn as a filled path with its label centred on it.
 */
public class TimeButton extends View {

    /**
     * Each of these lists is null when its attribute is absent, and the matching default colour
     * below is then used for every state.
     */
    private final ColorStateList selectedColors;
    private final ColorStateList activeColors;
    private final ColorStateList normalColors;
    /**
     * Starts at 1 and changes only through setMode. Mode 2 draws the shape mirrored, and any mode
     * other than 1 gives a selected key the active colours.
     */
    private int mode = 1;
    private CharSequence text;
    private final ColorStateList textColors;
    /**
     * Kept apart from View's own selected state; onDraw uses it only to choose the colour list.
     */
    private boolean keySelected;
    /**
     * The paints, text bounds and path are created on the first draw and reused after that.
     */
    private Paint textPaint;
    private Paint fillPaint;
    private final float cornerRadius;
    private final int defaultSelectedColor;
    private final int defaultActiveColor;
    private final int defaultNormalColor;
    /**
     * Fixed resource colours. They are used when a list is missing or has no entry for the current
     * state.
     */
    private final int defaultTextColor;
    private final int textSize;
    private Rect textBounds;
    private Path path;

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the same styleable that the container uses. The array is recycled once every value
        // has been read, as the constructor does at its end.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeLine);

        selectedColors = typedArray.getColorStateList(R.styleable.TimeLine_tl_selectedColors);
        activeColors = typedArray.getColorStateList(R.styleable.TimeLine_tl_activeColors);
        normalColors = typedArray.getColorStateList(R.styleable.TimeLine_tl_normalColors);

        defaultSelectedColor = getResources().getColor(R.color.green_very_dark);
        defaultActiveColor = getResources().getColor(R.color.red_dark);
        // cornerRadius also sets the right-hand inset of the shape and narrows the width used to
        // centre the label.
        cornerRadius = typedArray.getDimension(R.styleable.TimeLine_tl_cornerRadius, getResources().getDimensionPixelSize(R.dimen.default_space));
        defaultNormalColor = getResources().getColor(R.color.gray_very_dark);
        defaultTextColor = getResources().getColor(R.color.white);

        textSize = typedArray.getDimensionPixelSize(R.styleable.TimeLine_tl_textSize, getResources().getDimensionPixelSize(R.dimen.default_text_size));
        textColors = typedArray.getColorStateList(R.styleable.TimeLine_tl_textColor);
        // Null when the attribute is absent; onDraw then draws no label.
        setText(typedArray.getString(R.styleable.TimeLine_tl_text));
        typedArray.recycle();
    }

    /**
     * Both setters redraw only when the value actually changes.
     */
    public void setKeySelected(boolean selected) {
        if (keySelected != selected) {
            keySelected = selected;
            invalidate();
        }
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            invalidate();
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();

        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        int color;
        // An unselected key always uses the normal colors, whatever its mode. A selected key uses
        // the selected colors in mode 1 and the active colors in every other mode. Without a color
        // list, its default color is used for every state.
        if (!keySelected) {
            color = normalColors != null ? normalColors.getColorForState(getDrawableState(), defaultNormalColor) : defaultNormalColor;
        } else if (mode == 1) {
            color = selectedColors != null ? selectedColors.getColorForState(getDrawableState(), defaultSelectedColor) : defaultSelectedColor;
        } else {
            color = activeColors != null ? activeColors.getColorForState(getDrawableState(), defaultActiveColor) : defaultActiveColor;
        }
        fillPaint.setColor(color);

        if (path == null) {
            path = new Path();
        }

        path.reset();

        path = new Path();
        // Traces the outline clockwise: a rounded top-left corner, then a top edge running to the
        // full width. A curve then brings the right side in to w - cornerRadius, and the right
        // side and bottom stay inset from there. With w 100 and cornerRadius 8, the right edge
        // runs at x 92 and the bottom-right curve ends at x 84.
        path.moveTo(0, cornerRadius);
        path.quadTo(0, 0, cornerRadius, 0);
        path.lineTo(w, 0);
        path.quadTo(w - cornerRadius, 0, w - cornerRadius, cornerRadius);
        path.lineTo(w - cornerRadius, h - cornerRadius);
        path.quadTo(w - cornerRadius, h, w - 2 * cornerRadius, h);
        path.lineTo(cornerRadius, h);
        path.quadTo(0, h, 0, h - cornerRadius);
        path.close();

        if (mode == 2) {
            // mirrored vertically
            canvas.save();
            // Scaling y by -1 and then translating by -h maps each y to h - y. The full-width
            // flare at the top therefore lands at the bottom of the key.
            canvas.scale(1f, -1f);
            canvas.translate(0, -h);
            canvas.drawPath(path, fillPaint);
            canvas.restore();
        } else {
            canvas.drawPath(path, fillPaint);
        }

        if (text != null) {
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setTextSize(textSize);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setAntiAlias(true);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (textBounds == null) {
                textBounds = new Rect();
            }
            // The label is measured on every draw because setText can change it at any time.
            textPaint.getTextBounds(text.toString(), 0, text.length(), textBounds);

            // Centres the label within the inset part of the key, which is w - cornerRadius wide.
            // With w 100, cornerRadius 8 and text 40 wide, textX is 26.
            float textX = 0.5f * (w - cornerRadius - textBounds.width());
            // This is the baseline, equal to (h + textHeight) / 2. With h 40 and text 12 high it
            // is 26, which centres glyphs that sit above the baseline.
            float textY = h - 0.5f * (h - textBounds.height());

            // The text colour is resolved on every draw so that pressed or disabled states change
            // it too.
            textPaint.setColor(textColors != null ? textColors.getColorForState(getDrawableState(), defaultTextColor) : defaultTextColor);
            canvas.drawText(text, 0, text.length(), textX, textY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super handles the click dispatch, and its result is returned unchanged.
        boolean res = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }
        // Refreshing the drawable state and redrawing lets the colour lists pick up the pressed
        // state set above.
        refreshDrawableState();
        invalidate();
        return res;
    }

    /**
     * Redraws even when the text is unchanged.
     */
    public void setText(CharSequence text) {
        this.text = text;
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }
}
