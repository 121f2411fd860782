/*
 * Declares one no-argument refresh operation for implementers to provide.
 */
package app.timecard;

public interface Refreshable {
    void refresh();
}
