/*
 * Finds an activity in a project by trimmed, case-insensitive name, or inserts one in a
 * transaction when none matches. It returns null when getProject finds no project for the id.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.concurrent.Callable;

public final class ActivityCreateTask implements Callable<Activity> {
    final WorkRepository manager;
    final long projectId;
    final String name;
    final List activities;

    public ActivityCreateTask(final WorkRepository manager, final long projectId, final String name, final List activities) {
        this.manager = manager;
        this.projectId = projectId;
        this.name = name;
        this.activities = activities;
    }

    @Override
    public final Activity call() {
        return findOrCreateActivity();
    }

    private Activity findOrCreateActivity() {
        final Project project = manager.getProject(projectId);
        Activity activity = null;

        if (project != null) {
            // Only the new name is trimmed, so " design " matches an existing "Design" but not an
            // existing "Design " that has a trailing space.
            final String normalized = name.trim();
            for (Activity existing : project.activities) {
                if (existing.name.equalsIgnoreCase(normalized)) {
                    activity = existing;
                    break;
                }
            }
            if (activity == null) {
                final SQLiteDatabase db = manager.dbHelper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    activity = WorkRepository.insertActivity(manager, db, projectId, normalized, activities);
                    db.setTransactionSuccessful();
                } finally {
                    // dataVersion rises in finally, before endTransaction, so it changes whether
                    // the insert commits or throws.
                    manager.dataVersion++;
                    db.endTransaction();
                }
            }
        }
        return activity;
    }
}
