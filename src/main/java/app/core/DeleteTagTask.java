/*
 * Deletes one tag row by id inside a transaction and drops the repository's cached tag list.
 * dataVersion is raised in the finally block, so it grows even when the delete throws.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class DeleteTagTask implements Runnable {

    final WorkRepository tracker;
    final long tagId;

    public DeleteTagTask(WorkRepository tracker, long tagId) {
        this.tracker = tracker;
        this.tagId = tagId;
    }

    public final void run() {
        SQLiteDatabase db = tracker.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("tag", "id = ?", new String[]{String.valueOf(tagId)});
            tracker.clearTags();
            db.setTransactionSuccessful();
        } finally {
            tracker.dataVersion ++;
            db.endTransaction();
        }
    }

}
