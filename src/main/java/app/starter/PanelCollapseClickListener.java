package app.starter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Same as the expand listeners except for the flags: false and false here.
 */
final class PanelCollapseClickListener implements View.OnClickListener {
    final StarterFragment2 starterFrag;
    final ViewGroup container;

    PanelCollapseClickListener(StarterFragment2 starterFragment2, ViewGroup vg) {
        starterFrag = starterFragment2;
        container = vg;
    }

    @Override
    public final void onClick(View v) {
        starterFrag.getTimecard().showNewWorkDialog(false, false);
        // The container's handler is read at click time, so it is null if the container is
        // detached.
        StarterFragment2.postFabMenuUpdate(starterFrag, container.getHandler());
    }
}
