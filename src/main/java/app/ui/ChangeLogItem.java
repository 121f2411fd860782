/*
 * Holds one change-log entry: its version label, an optional link and its detail paragraphs.
 */
package app.ui;

import java.util.List;

final class ChangeLogItem {
    String version, link;
    List<String> details;

    ChangeLogItem() {
    }

    /**
     * True only for a link with non-whitespace content, e.g. "  " gives false.
     */
    public final boolean hasLink() {
        return link != null && link.trim().length() > 0;
    }
}
