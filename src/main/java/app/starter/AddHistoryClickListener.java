package app.starter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Same as the add-new and track-history listeners except for the flags: false and false here.
 */
final class AddHistoryClickListener implements View.OnClickListener {
    final HomeFragment starterFrag;
    final ViewGroup container;

    AddHistoryClickListener(HomeFragment homeFragment, ViewGroup vg) {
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
