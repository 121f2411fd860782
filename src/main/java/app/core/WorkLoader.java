package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

final class WorkLoader implements Callable<Work> {
    final WorkRepository manager;
    final long workId;

    WorkLoader(final WorkRepository manager, final long workId) {
        this.manager = manager;
        this.workId = workId;
    }

    @Override
    public final Work call() {
        return loadWork();
    }

    private Work loadWork() {
        final SQLiteDatabase readableDB = manager.dbHelper.getReadableDatabase();
        // At most one row is read, and an unknown id yields null. The finally block closes the
        // cursor and leaves the shared database open.
        final Cursor c = readableDB.query("work", WorkRepository.workColumns, "id = ?", new String[]{String.valueOf(workId)}, null, null, null);
        try {
            if (c.moveToNext()) {
                return Work.fromCursor(manager, c);
            } else {
                return null;
            }
        } finally {
            c.close();
        }
    }
}
