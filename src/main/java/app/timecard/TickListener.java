/*
 * Callback that TickRunnable calls on each tick of the time card, when one is set.
 */
package app.timecard;

public interface TickListener {
	void refresh();
}
