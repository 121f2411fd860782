/*
 * Sorts keys by their Long values in the given map, largest first: with values 5 and 9, the key
 * holding 9 comes first.
 */
package app.core;

import java.util.Comparator;
import java.util.Map;

final class ValueComparator implements Comparator {
	final WorkLedger owner;
	final Map values;

	ValueComparator(final WorkLedger owner, Map map) {
		this.owner = owner;
		this.values = map;
	}

	public final int compare(Object a, Object b) {
		long val1 = (Long) values.get(a);
		long val2 = (Long) values.get(b);
		// descending order without int overflow
		return val2 > val1 ? 1 : (val2 < val1 ? -1 : 0);

	}
}
