/*
 * Supplies a TimecardFragment from whatever implements it.
 */
package app.ui;

import app.timecard.TimecardFragment;

public interface TimecardProvider {
    TimecardFragment getTimecard();
}
