/*
 * A toggle button that, with keepDimens on, holds its width against small changes between
 * measures. It changes width only when the measured width moves by more than one default space.
 */
package app.starter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import lc.st.pro.R;

public class StarterButton extends ToggleButton {

    private boolean keepDimens;

    private int lastWidth;

    private int spaceWidth = -1;

    public StarterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StarterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarterButton(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spaceWidth of -1 means it has not been read yet, so the dimension is loaded on the
        // first measure.
        if (spaceWidth == -1)
            spaceWidth = getResources().getDimensionPixelSize(R.dimen.default_space);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        boolean changed = false;
        // With space 16 and a first width of 100, lastWidth becomes 108. A later width of 110 is
        // within 16, so 108 stays, while 130 moves it to 138.
        if (keepDimens && Math.abs(width - lastWidth) > spaceWidth) {
            lastWidth = width + spaceWidth / 2;
            changed = true;
        } else if (lastWidth != width && keepDimens) {
            changed = true;
        }
        if (keepDimens && changed && lastWidth > 0) {
            setMeasuredDimension(lastWidth, height);
        }
    }

    public void setKeepDimens(boolean keepDimens) {
        this.keepDimens = keepDimens;
    }
}
