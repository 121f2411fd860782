/*
 * Loads the target_time rows whose the_date lies between the formatted start and end dates into a
 * DailyRateCache, each rate keyed by its date parsed back to epoch millis.
 */
package app.core;

import android.database.Cursor;

import java.text.ParseException;
import java.util.concurrent.Callable;

final class TargetTimeQuery implements Callable<DailyRateCache> {

    final WorkRepository store;
    final long end;
    final long start;

    TargetTimeQuery(final WorkRepository store, final long start, final long end) {
        this.store = store;
        this.start = start;
        this.end = end;
    }

    @Override
    public final DailyRateCache call() {
        return queryTargetTimes();
    }

    private DailyRateCache queryTargetTimes() {
        // SQL between includes both ends and compares the date text, so it relies on formatDate
        // producing text that sorts in date order.
        final Cursor result = this.store.dbHelper.getReadableDatabase().query("target_time", new String[]{
                "the_date", "the_time"
        }, "the_date between ? and ?", new String[]{
                        WorkRepository.formatDate(this.start),
                        WorkRepository.formatDate(this.end)
                }, null, null, null
        );
        final DailyRateCache rates = new DailyRateCache();
        try {
            while (result.moveToNext()) {
                final String date = result.getString(0);
                final long time = result.getLong(1);
                // A date that fails to parse drops only its own row; the other rows still load.
                try {
                    rates.putRate(WorkRepository.parseDateValue(date).getTime(), time);
                } catch (final ParseException e) {
                }
            }
        } finally {
            result.close();
        }
        return rates;
    }

}
