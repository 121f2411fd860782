/*
 * Orders summary keys by total, largest first: totals of 5 and 9 give 9 - 5 = 4, whose sign is 1.
 * A key missing from totals throws when unboxed.
 */
package app.core;

import java.util.Comparator;

public final class SummaryComparator implements Comparator {

    final TimeSummary summary;

    public SummaryComparator(TimeSummary timeSummary) {
        this.summary = timeSummary;
    }

    public final int compare(Object lhs, Object rhs) {
        String left = (String) lhs;
        String right = (String) rhs;
        long leftTotal = this.summary.totals.get(left);
        long rightTotal = this.summary.totals.get(right);
        return Math.round(Math.signum(rightTotal - leftTotal));
    }

}
