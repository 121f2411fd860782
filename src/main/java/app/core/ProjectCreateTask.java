/*
 * Returns an existing project whose trimmed name matches case-insensitively, or else inserts the
 * project and its non-blank activities in one transaction. After marking success, it clears the
 * project cache and fetches the new project by name, so the caller gets a freshly loaded object.
 */
package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.concurrent.Callable;

public final class ProjectCreateTask implements Callable<Project> {
    final WorkRepository manager;
    final String name;
    final int color;
    final List activities;

    public ProjectCreateTask(final WorkRepository manager, final String name, final int color, final List activities) {
        this.manager = manager;
        this.name = name;
        this.color = color;
        this.activities = activities;
    }

    @Override
    public final Project call() {
        return createProject();
    }

    private Project createProject() {
        final String normalized = this.name.trim();

        // A duplicate check against the loaded list: asking for " work " when "Work" exists
        // returns that project and writes nothing.
        for (Project p : manager.loadProjects()) {
            if (p.name.trim().equalsIgnoreCase(normalized)) {
                return p;
            }
        }
        final SQLiteDatabase db = manager.dbHelper.getWritableDatabase();
        db.beginTransaction();
        final Project project;
        try {
            final ContentValues values = new ContentValues();
            values.put("name", normalized);
            values.put("rgb", color);
            // Each activity below is tied to the row id that insert returns.
            final long newId = db.insert("project", null, values);
            if (activities != null) {
                for (Activity activity : (List<Activity>) activities) {
                    // Activities with a null or whitespace-only name are skipped. The rest keep
                    // their untrimmed name and their tags.
                    if (activity.name != null && !activity.name.trim().isEmpty()) {
                        WorkRepository.insertActivity(manager, db, newId, activity.name, activity.tags);
                    }
                }
            }
            db.setTransactionSuccessful();
            // Both calls run before endTransaction, while the transaction is still open.
            manager.clearProjects();
            project = manager.findProjectByName(normalized);
        } finally {
            // Runs whether the transaction commits or throws.
            manager.dataVersion++;
            db.endTransaction();
        }
        return project;
    }
}
