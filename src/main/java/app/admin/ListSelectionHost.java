/*
 * Marker interface with no members, implemented by TargetTimeFragment.
 */
package app.admin;

public interface ListSelectionHost {
}
