/*
 * Gathers the currency codes used by any expense of the given works, so exporters can give one
 * column to each currency.
 */
package lc.st.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.core.Expense;
import app.core.Work;

final class CurrencyCollector {
	List<String> currencies = new ArrayList<>();

	public CurrencyCollector(Collection<? extends Work> works) {
		collectCurrencies(works);
	}

	// distinct currency codes of all expenses, sorted
	private void collectCurrencies(Collection<? extends Work> works) {
		for (Work work : works) {
			Collection expenses = work.getExpenses();
			if (expenses != null && !expenses.isEmpty()) {
				for (Expense expense : (Collection<Expense>) expenses) {
					// The list check keeps each code once; the later sort fixes the column order
					// that both header and rows follow.
					if (!this.currencies.contains(expense.currency.getCurrencyCode())) {
						this.currencies.add(expense.currency.getCurrencyCode());
					}
				}
			}
		}
		Collections.sort(this.currencies);
	}
}
