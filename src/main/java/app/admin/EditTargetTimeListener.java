/*
 * Action-mode menu handler that opens WeekdayTargetTimeDialog for the weekday ids currently
 * checked in the host's TargetTimeFragment, and consumes the click.
 */
package app.admin;

import android.view.MenuItem;

final class EditTargetTimeListener implements MenuItem.OnMenuItemClickListener {
    final TargetTimeActionModeListener host;

    EditTargetTimeListener(TargetTimeActionModeListener host) {
        this.host = host;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        new WeekdayTargetTimeDialog(host.fragment.getCheckedIds()).show(host.fragment.getFragmentManager(), "dialog-fragment");
        return true;
    }
}
