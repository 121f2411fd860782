package app.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager that, when backwardOnly is set, refuses any move whose horizontal movement is zero
 * or leftward, so only rightward drags reach the pager. A disabled pager neither
 * intercepts nor consumes touches.
 */
public final class BackwardOnlyViewPager extends ViewPager {

    private boolean swipeLocked, backwardOnly;
    private float lastX, currentX;

    public BackwardOnlyViewPager(final Context context) {
        super(context);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event) {
        // Any exception from these checks or from the superclass is swallowed, and the event is
        // reported as not intercepted.
        try {
            if (!isEnabled()) {
                return false;
            }
            // ACTION_DOWN clears swipeLocked. The first move that makes no rightward progress
            // sets it, and every later move in the same gesture is refused until the next down. A
            // cancel always reaches the pager, so it ends its drag.
            if (backwardOnly) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        swipeLocked = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!swipeLocked) {
                            currentX = event.getX();
                            if (currentX - lastX <= 0) {
                                lastX = currentX;
                                swipeLocked = true;
                                return false;
                            } else {
                                lastX = currentX;
                            }
                        } else {
                            return false;
                        }
                    case MotionEvent.ACTION_CANCEL:
                    default:
                        break;
                }
            }
            return super.onInterceptTouchEvent(event);
        } catch (final Exception e) {}

        return false;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {

        // Unlike interception, a non-rightward step here refuses only that event and leaves
        // swipeLocked alone. A later rightward step still goes through: x 100 to 90 is refused,
        // then 90 to 120 is forwarded. A cancel is always forwarded, so the pager settles.
        if (backwardOnly && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    swipeLocked = false;
                    lastX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!swipeLocked) {
                        currentX = event.getX();
                        if (currentX - lastX <= 0) {
                            lastX = currentX;
                            return false;
                        } else {
                            lastX = currentX;
                        }
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }
        }
        if (isEnabled()) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public final void setBackwardOnly(final boolean backwardOnly) {
        this.backwardOnly = backwardOnly;
    }
}
