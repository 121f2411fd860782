/*
 * Reads the amount, currency code and comment of each expense for one work id. Each call returns a
 * new list, which is empty when there are no rows.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.Callable;

final class WorkExpenseLoader implements Callable<List<Expense>> {
    final WorkRepository manager;
    final long workId;

    WorkExpenseLoader(final WorkRepository manager, final long workId) {
        this.manager = manager;
        this.workId = workId;
    }

    @Override
    public final List<Expense> call() {
        return loadExpenses();
    }

    private List<Expense> loadExpenses() {
        final SQLiteDatabase readableDB = manager.dbHelper.getReadableDatabase();
        final Cursor c = readableDB.query("work_expense", new String[]{"amount", "currency_code", "comment"}, "work_id = ?", new String[]{String.valueOf(workId)}, null, null, null);
        try {
            final List<Expense> result = new ArrayList<>();
            while (c.moveToNext()) {
                // BigDecimal.valueOf uses the double's canonical string, so 12.5 becomes 12.5 and
                // not its binary expansion. Currency.getInstance throws for an unknown or null
                // code, which ends the load, but finally still closes the cursor.
                result.add(new Expense(BigDecimal.valueOf(c.getDouble(0)), Currency.getInstance(c.getString(1)), c.getString(2)));
            }
            return result;
        } finally {
            c.close();
        }
    }
}
