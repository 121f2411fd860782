package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

/**
 * Inserts or updates one tag in a single transaction and returns it with its id set.
 */
public final class SaveTagTask implements Callable<Tag>, Runnable {

    final WorkRepository tracker;
    final Tag tag;

    public SaveTagTask(WorkRepository tracker, Tag tag) {
        this.tracker = tracker;
        this.tag = tag;
    }

    public final Tag call() {
        return saveTag();
    }

    /**
     * For runOnExecutor: saves without handing the tag back.
     */
    public final void run() {
        saveTag();
    }

    private Tag saveTag() {
        SQLiteDatabase db = tracker.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("name", tag.getName());
            // The rgb column stores tag.colour.
            values.put("rgb", tag.colour);
            // An id above zero means an existing row. Anything else is inserted and takes the row
            // id the insert returns.
            if (tag.id > 0) {
                db.update("tag", values, "id = ?", new String[]{String.valueOf(tag.id)});
            } else {
                tag.id = db.insert("tag", null, values);
            }
            // Dropped on update too, so the cached list is read again in name order.
            tracker.clearTags();
            db.setTransactionSuccessful();
        } finally {
            // This is in finally, so dataVersion grows even when the write throws.
            tracker.dataVersion ++;
            db.endTransaction();
        }
        return tag;
    }
}
