/*
 * Orders project names by their durations in the supplied map, longest first, for
 * LoadProjectSummaryTask.
 */
package lc.st.statistics;

import java.util.Comparator;
import java.util.Map;

final class ProjectDurationComparator implements Comparator {

    final Map map;
    final ProjectPieStatisticsPage outer;

    ProjectDurationComparator(ProjectPieStatisticsPage projectPieStatisticsPage, Map map) {
        this.outer = projectPieStatisticsPage;
        this.map = map;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        String lhsName = (String) lhs;
        String rhsName = (String) rhs;

        Long lhsDuration = (Long) map.get(lhsName);
        Long rhsDuration = (Long) map.get(rhsName);

        // For 300 against 100 the difference is 200, negated to -200 and reduced to -1, so the 300
        // name sorts first; equal durations give 0. Every compared name needs an entry, as a
        // missing one fails on unboxing.
        return (int) Math.signum(-1 * (lhsDuration - rhsDuration));
    }
}
