/*
 * Work-repository listener for MonthTargetTimeFragment that reacts only to target-time changes,
 * reloading the fragment's page at the current time through MonthTargetTimePage.refreshView.
 */
package app.admin;

import app.core.WorkListenerAdapter;

final class MonthTargetTimeWorkListener extends WorkListenerAdapter {
    /**
     * The fragment removes this listener in onStop.
     */
    final MonthTargetTimeFragment owner;

    MonthTargetTimeWorkListener(MonthTargetTimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onTargetTimesChanged() {
        // When all work stops, the content view is refreshed. The cast assumes the current content
        // fragment is a MonthTargetTimePage.
        MonthTargetTimePage fragment = (MonthTargetTimePage) owner.findPageAtTime();
        MonthTargetTimePage.refreshView(fragment);
    }
}
