package app.starter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Same as the expand listeners except for the flags: false and false here.
 */
final class PanelCollapseClickListener implements View.OnClickListener {
    final HomeFragment starterFrag;
    final ViewGroup container;

    PanelCollapseClickListener(HomeFragment homeFragment, ViewGroup vg) {
        starterFrag = homeFragment;
        container = vg;
    }

    @Override
    public final void onClick(View v) {
        starterFrag.getTimecard().showNewWorkDialog(false, false);
        // The container's handler is read at click time, so it is null if the container is
        // detached.
        HomeFragment.postFabMenuUpdate(starterFrag, container.getHandler());
    }
}
