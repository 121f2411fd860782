/*
 * Clears the layout's record of its running page transition when that animator set finishes.
 */
package kom.android.datetimepicker.time;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Forgets the dial's page transition once it has ended. */
final class TransitionAnimatorListener extends AnimatorListenerAdapter {
    final RadialPickerLayout layout;

    TransitionAnimatorListener(RadialPickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The identity check ignores the end of any other animator, so a newer transition started
        // meanwhile stays recorded.
        if (layout.transitionAnimatorSet == animation) {
            layout.transitionAnimatorSet = null;
        }
    }
}
