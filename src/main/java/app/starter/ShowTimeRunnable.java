/*
 * Fades the starter's time view in and makes both it and its placeholder visible.
 */
package app.starter;

import android.view.animation.AnimationUtils;

import app.ui.AppUtil;
import lc.st.pro.R;

final class ShowTimeRunnable implements Runnable {
    final ProjectStarter starter;

    ShowTimeRunnable(ProjectStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        // The fade-in animation is set before the views become visible, so it plays as they
        // appear.
        this.starter.timeView.setAnimation(AnimationUtils.loadAnimation(this.starter.getContext(), R.anim.fade_in));
        AppUtil.setViewVisible(this.starter.timePlaceholder, true);
        AppUtil.setViewVisible(this.starter.timeView, true);
    }
}
