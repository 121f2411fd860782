/*
 * Sorts project names by the ledger's running project totals, with the largest first.
 */
package app.core;

import java.util.Comparator;

final class ProjectTotalComparator implements Comparator {
	final WorkLedger ledger;

	ProjectTotalComparator(final WorkLedger ledger) {
		this.ledger = ledger;
	}

	public final int compare(Object a, Object b) {
		// Each compared name needs an entry in projectTotals, or unboxing the missing value fails.
		long val1 = ledger.projectTotals.get(a);
		long val2 = ledger.projectTotals.get(b);
		// descending order without int overflow
		return val2 > val1 ? 1 : (val2 < val1 ? -1 : 0);

	}
}
