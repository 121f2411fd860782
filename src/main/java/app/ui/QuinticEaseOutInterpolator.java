/*
 * Quintic ease-out: f = 0.5 gives 1 - 0.5^5 = 0.96875, so most motion comes early.
 */
package app.ui;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float f) {

        return (float)Math.pow(f - 1.0F, 5.0) + 1.0F;
    }
}
