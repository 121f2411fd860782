package app.starter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Same as the add-history listener except for the flags: true and false here.
 */
final class AddNewClickListener implements View.OnClickListener {

    final HomeFragment starterFrag;
    final ViewGroup container;

    AddNewClickListener(HomeFragment homeFragment, ViewGroup vg) {
        starterFrag = homeFragment;
        container = vg;
    }

    @Override
    public final void onClick(View v) {
        starterFrag.getTimecard().showNewWorkDialog(true, false);
        // The container's handler is read at click time, so it is null if the container is
        // detached.
        HomeFragment.postFabMenuUpdate(starterFrag, container.getHandler());
    }
}
