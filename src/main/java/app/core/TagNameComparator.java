/*
 * Compares tags by their names lowercased in the default Locale, then by a Collator made once per
 * comparator. "Home" and "home" therefore compare as 0. A null name throws NullPointerException.
 */
package app.core;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class TagNameComparator implements Comparator {
    final TagListLoader loader;
    Collator collator;

    TagNameComparator(final TagListLoader loader) {
        this.loader = loader;
        collator = Collator.getInstance();
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final Tag t1 = (Tag) o1;
        final Tag t2 = (Tag) o2;
        final Locale locale = Locale.getDefault();
        final String name1 = t1.getName().toLowerCase(locale);
        final String name2 = t2.getName().toLowerCase(locale);
        return collator.compare(name1, name2);
    }
}
