/*
 * Gives access to two TimecardFragment instances: the timecard and the start spec.
 */
package app.timecard;

public interface ConfigProvider {

	TimecardFragment getTimecard();

	TimecardFragment getStartSpec();

}
