/*
 * Adapts ActivityListener to a ProjectStarter; each onCollapse call collapses that starter.
 */
package app.starter;

final class StarterActivityListener implements ActivityListener {

	final ProjectStarter starter;

	StarterActivityListener(final ProjectStarter projectStarter) {
		starter = projectStarter;
	}

	@Override
	public final void onCollapse() {
		this.starter.collapse();
	}
}
