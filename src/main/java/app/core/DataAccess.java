/*
 * Gives access to the SQLite database held by DatabaseHelper. Project and activity names are read
 * into id-to-name maps on first lookup and then served from memory, so rows added after that
 * lookup are not seen. Inserts, deletes and updates each run as one statement in their own
 * transaction. The write methods are synchronized on this object; the name getters are not.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public final class DataAccess {

    public final DatabaseHelper helper;
    private HashMap<Long, String> projectNames;
    private HashMap<Long, String> activityNames;

    public DataAccess(DatabaseHelper databaseHelper) {
        helper = databaseHelper;
    }

    public final String getProjectName(long id) {
        // The first call loads every project row; later calls only look in the map, and an id not
        // in the table gives null.
        if (projectNames == null) {
            projectNames = new HashMap<>();
            // The first argument asks SQLite for distinct rows. No selection is given, so the
            // whole table is read.
            Cursor cursor = helper.getReadableDatabase().query(true, "project", new String[]{"id", "name"}, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                projectNames.put(cursor.getLong(0), cursor.getString(1));
            }
            cursor.close();
        }
        return projectNames.get(id);
    }

    public final String getActivityName(long id) {
        if (activityNames == null) {
            activityNames = new HashMap<>();
            Cursor cursor = helper.getReadableDatabase().query(true, "activity", new String[]{"id", "name"}, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                activityNames.put(cursor.getLong(0), cursor.getString(1));
            }
            cursor.close();
        }
        return activityNames.get(id);
    }

    public final synchronized void insertRow(String tableName, ContentValues contentValues) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Without setTransactionSuccessful, endTransaction rolls the insert back; the finally
        // block closes the transaction even when insert throws.
        db.beginTransaction();
        try {
            db.insert(tableName, null, contentValues);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final synchronized int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        int deletedCount;
        try {
            // delete returns the number of rows removed; a null whereClause removes every row in
            // the table.
            deletedCount = db.delete(tableName, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deletedCount;
    }

    public final synchronized int updateRows(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        int updatedCount;
        try {
            // update returns the count of rows changed, which is 0 when nothing matches
            // whereClause.
            updatedCount = db.update(tableName, contentValues, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return updatedCount;
    }

}
