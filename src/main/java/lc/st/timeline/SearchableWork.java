/*
 * Search key for lists of Work, holding the time to compare in searchTime.
 */
package lc.st.timeline;

import lc.st.core.Work;

/**
 * Probe for binarySearch. Only searchTime is set; its Work fields are zero or null.
 */
class SearchableWork extends Work {
    long searchTime;

    /**
     * The byte argument is ignored; it only opens the private zeroed constructor to the package.
     */
    SearchableWork(byte b) {
        this();
    }

    private SearchableWork() {
        super(0L, 0L, null, 0L, null, 0L, 0L);
    }
}
