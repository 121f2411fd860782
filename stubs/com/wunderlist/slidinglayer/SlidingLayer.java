// Stand-in for SlidingLayer of the sliding-layer library (com.wunderlist:sliding-layer), which no
// repository here serves: a frame that slides its content to the right when closed, leaving an
// offset strip of getOffsetWidth() pixels visible, and back when opened; it can be dragged while
// sliding is enabled.
package com.wunderlist.slidinglayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Only a layer stuck to the right is modelled; the library's stickTo sides, shadow drawable and
 * OnInteractListener callbacks are absent.
 */
public class SlidingLayer extends FrameLayout {

    private boolean opened;
    private boolean slidingEnabled = true;
    private int offsetWidth;
    private float downX;
    private int downScroll;
    private boolean dragging;
    private ValueAnimator animator;

    public SlidingLayer(Context context) {
        super(context);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smoothAnim) {
        opened = true;
        slideTo(0, smoothAnim);
    }

    public void closeLayer(boolean smoothAnim) {
        opened = false;
        slideTo(closedScroll(), smoothAnim);
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public int getOffsetWidth() {
        return offsetWidth;
    }

    public void setOffsetWidth(int offsetWidth) {
        this.offsetWidth = offsetWidth;
        if (!opened) {
            scrollTo(closedScroll(), 0);
        }
    }

    private int closedScroll() {
        return Math.min(0, offsetWidth - getWidth());
    }

    private void slideTo(int x, boolean smoothAnim) {
        if (animator != null) {
            animator.cancel();
        }
        if (!smoothAnim || getWidth() == 0) {
            scrollTo(x, 0);
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(opened ? 0 : closedScroll(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScroll = getScrollX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > 8 * getResources().getDisplayMetrics().density) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScroll = getScrollX();
                // the part left of a closed layer's strip is empty: touches there go to the views below
                return downX >= -downScroll;
            case MotionEvent.ACTION_MOVE:
                int x = (int) (downScroll - (event.getX() - downX));
                scrollTo(Math.max(closedScroll(), Math.min(0, x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getScrollX() > closedScroll() / 2) {
                    openLayer(true);
                } else {
                    closeLayer(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
