/*
 * Single-method callback; StarterActivityListener implements it by collapsing a ProjectStarter.
 */
package app.starter;

public interface ActivityListener {
	void onCollapse();
}
