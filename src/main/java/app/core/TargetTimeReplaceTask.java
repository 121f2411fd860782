/*
 * Replaces stored target times for a map of millisecond dates to times. It deletes existing
 * target_time rows for the formatted dates and inserts one row per entry, in one transaction. Each
 * entry also goes to the optional DailyRateCache. Afterwards the cached summary is cleared and
 * listeners are notified.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TargetTimeReplaceTask implements Runnable {
    final WorkRepository manager;
    final Map timeMap;
    final DailyRateCache listener;

    public TargetTimeReplaceTask(final WorkRepository manager, final Map map, final DailyRateCache listener) {
        this.manager = manager;
        this.timeMap = map;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Pairs each millisecond date with its formatDate text, so the delete and the inserts use
        // the same string.
        final Map map = new HashMap();
        final Iterator timeDateIterator = timeMap.keySet().iterator();
        while (timeDateIterator.hasNext()) {
            // Keys are unboxed to long, so each key must be a non-null Long.
            final long date = (long) timeDateIterator.next();
            map.put(date, WorkRepository.formatDate(date));
        }
        // One IN clause covers all dates, so a map of three dates clears their rows with a single
        // delete.
        final StringBuilder in = WorkRepository.buildQuotedInClause(map.values());

        final SQLiteDatabase db = manager.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("target_time", "the_date " + in, null);
            // Compiled once, rebound for each entry, and closed in finally.
            final SQLiteStatement insert = db.compileStatement("insert into target_time(the_date, the_time) values(?, ?)");
            try {
                final Iterator timeIterator = timeMap.entrySet().iterator();
                while (timeIterator.hasNext()) {
                    Map.Entry<Long, Long> entry = (Map.Entry) timeIterator.next();
                    final long date = entry.getKey();
                    final long time = entry.getValue();
                    if (listener != null) {
                        // The cache is updated as each entry is bound, before the transaction is
                        // marked successful.
                        listener.putRate(date, time);
                    }
                    insert.bindString(1, (String) map.get(date));
                    insert.bindLong(2, time);
                    insert.executeInsert();
                }
            } finally {
                insert.close();
            }
            db.setTransactionSuccessful();
        } finally {
            manager.dataVersion++;
            db.endTransaction();
        }
        // Reached only when no exception escapes the transaction block.
        manager.summary = null;
        manager.fireTargetTimesChanged();
    }
}
