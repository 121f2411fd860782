/*
 * Animator listener that, once an animation ends with the view fully transparent, makes it
 * invisible while it keeps its layout space.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnFadeOutListener extends AnimatorListenerAdapter {

    HideOnFadeOutListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {

        if(view != null && view.getAlpha() == 0.0F)
            view.setVisibility(View.INVISIBLE);
    }

    final View view;
}
