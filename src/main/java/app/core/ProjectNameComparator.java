/*
 * Orders Project objects by name using the supplied Collator, so order follows locale collation
 * rules. Passing anything other than a Project throws ClassCastException.
 */
package app.core;

import java.text.Collator;
import java.util.Comparator;

final class ProjectNameComparator implements Comparator {
    final ProjectListLoader loader;
    final Collator collator;

    ProjectNameComparator(final ProjectListLoader loader, final Collator collator) {
        this.loader = loader;
        this.collator = collator;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        final Project pp1 = (Project) p1;
        final Project pp2 = (Project) p2;
        return collator.compare(pp1.name, pp2.name);
    }
}
