/*
 * Orders activities alphabetically by name ignoring case, so "alpha" precedes "Beta"; both names
 * must be non-null.
 */
package app.core;

import java.util.Comparator;

final class ActivityNameComparator implements Comparator {
	final Project project;

	ActivityNameComparator(Project pr) {
		this.project = pr;
	}

	public final int compare(Object a, Object b) {
		Activity a1 = (Activity) a;
		Activity a2 = (Activity) b;
		return a1.name.compareToIgnoreCase(a2.name);
	}
}
