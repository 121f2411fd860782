/*
 * Holds time totals for a range fixed at construction. It keeps a total for each string key, an
 * overall total and a set of long ids; all start empty or zero.
 */
package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TimeSummary {

    public Map<String, Long> totals;
    public long total;
    Set<Long> seenIds;
    final long rangeStart;
    final long rangeEnd;

    public TimeSummary(long start, long stop) {
        this.totals = new HashMap<>();
        this.seenIds = new HashSet<>();
        this.rangeStart = start;
        this.rangeEnd = stop;
    }
}
