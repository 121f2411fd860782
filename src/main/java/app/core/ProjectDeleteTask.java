/*
 * Deletes a project's activity rows and then its project row in one transaction, and clears the
 * project cache. If the deleted project was the active one, it stops the clock afterwards.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class ProjectDeleteTask implements Runnable {
    final WorkRepository manager;
    final long projectId;

    public ProjectDeleteTask(final WorkRepository manager, final long projectId) {
        this.manager = manager;
        this.projectId = projectId;
    }

    @Override
    public final void run() {
        final SQLiteDatabase db = manager.dbHelper.getWritableDatabase();

        boolean autoStop = false;
        try {
            db.beginTransaction();
            //delete the project's activities and the project itself
            db.delete("activity", "project = ?", new String[]{String.valueOf(projectId)});
            // The active-project check happens inside the transaction, but autoStop is called only
            // after endTransaction. If anything throws, autoStop is never reached.
            autoStop = manager.state.getActiveProjectId() == projectId;
            db.delete("project", "id = ?", new String[]{String.valueOf(projectId)});
            db.setTransactionSuccessful();
            manager.clearProjects();
        } finally {
            manager.dataVersion++;
            db.endTransaction();
        }
        if (autoStop) {
            manager.autoStop(); //stop the clock if this project is tracking
        }
    }
}
