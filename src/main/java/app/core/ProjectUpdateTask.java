/*
 * Rewrites a project's name, color, archived flag and priority, then its tag links, changed
 * activities and deleted activities, in one transaction through WorkRepository's static helpers.
 * It then clears the project cache and fetches the project again by the new name.
 */
package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

final class ProjectUpdateTask implements Callable<Project> {
    final WorkRepository manager;
    final String name;
    final int color;
    final boolean archived;
    final int priority;
    final long projectId;
    final List tags;
    final List activities;
    final Collection deletedActivities;

    ProjectUpdateTask(final WorkRepository manager, final String name, final int color, final boolean archived, final int priority, final long projectId, final List tags, final List activities, final Collection deletedActivities) {
        this.manager = manager;
        this.name = name;
        this.color = color;
        this.archived = archived;
        this.priority = priority;
        this.projectId = projectId;
        this.tags = tags;
        this.activities = activities;
        this.deletedActivities = deletedActivities;
    }

    @Override
    public final Project call() {
        return updateProject();
    }

    private Project updateProject() {
        final SQLiteDatabase db = manager.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentValues projectCV = new ContentValues();
            // The name is stored exactly as given, without the trimming ProjectCreateTask applies,
            // and the lookup at the end uses that same text.
            projectCV.put("name", name);
            projectCV.put("rgb", color);
            projectCV.put("archived", archived);
            projectCV.put("priority", priority);
            db.update("project", projectCV, "id = ?", new String[]{String.valueOf(projectId)});
            // Tags, activity updates and deletions all share db, so they commit or roll back
            // together with the project row.
            WorkRepository.saveProjectTags(db, projectId, tags);
            WorkRepository.updateActivities(db, activities);
            WorkRepository.deleteActivities(db, deletedActivities);
            db.setTransactionSuccessful();
            manager.clearProjects();
            // findProjectByName is evaluated before finally runs, so dataVersion rises and
            // endTransaction commits only after the returned project has been fetched.
            return manager.findProjectByName(name);
        } finally {
            // Runs on both success and failure.
            manager.dataVersion++;
            db.endTransaction();
        }
    }
}
