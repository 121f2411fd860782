/*
 * Deletes stored target times for the given millisecond dates in one transaction. When a
 * DailyRateCache is supplied, each date is put into it with the settings workload for its weekday.
 * Afterwards the cached summary is cleared and listeners are notified.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import app.ui.Settings2;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TargetTimeUpdateTask implements Runnable {
    final WorkRepository manager;
    final Collection dates;
    final DailyRateCache listener;

    public TargetTimeUpdateTask(final WorkRepository manager, final Collection dates, final DailyRateCache listener) {
        this.manager = manager;
        this.dates = dates;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final Map map = new HashMap();
        final Iterator timeDateIterator = dates.iterator();
        while (timeDateIterator.hasNext()) {
            // Each element is unboxed to long, so the collection must hold non-null Longs.
            final long date = (long) timeDateIterator.next();
            map.put(date, WorkRepository.formatDate(date));
        }
        final StringBuilder in = WorkRepository.buildQuotedInClause(map.values());

        final SQLiteDatabase db = manager.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // The optional cache is filled only after this delete, inside the same transaction.
            db.delete("target_time", "the_date " + in, null);
            if (listener != null) {
                Settings2 settings = Settings2.getInstance(manager.context);
                final Iterator elementIterator = dates.iterator();
                while (elementIterator.hasNext()) {
                    final long date = (long) elementIterator.next();
                    // Calendar.getInstance uses the default time zone. A date that falls on a
                    // local Monday gives DAY_OF_WEEK 2 (Sunday is 1), so getWorkload(2) is stored.
                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date);
                    listener.putRate(date, settings.getWorkload(calendar.get(Calendar.DAY_OF_WEEK)));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            manager.dataVersion++;
            db.endTransaction();
        }
        manager.summary = null;
        manager.fireTargetTimesChanged();
    }
}
