package lc.st.statistics;

/**
 * Marker interface for fragments that present statistics
 *
 */
public interface StatisticsMarker {
}
