/*
 * Reports licensing outcomes to analytics. The tracker comes from the application, which must be a
 * Swipetimes instance. Each result or error code is turned into a "Licensing" event label.
 */
package app.starter;

import android.app.Application;

import app.ui.Swipetimes;
import app.ui.AppUtil;
import lc.st.licensing.LicenseCallback;

final class LicenseCheckListener implements LicenseCallback {

	private com.google.android.gms.analytics.Tracker tracker;
	final LicenseCheckTask task;
	
	LicenseCheckListener(LicenseCheckTask task) {
		this.task = task;
		// Reads the tracker once at construction, so the task's activity must already be attached
		// to its application; the cast fails otherwise.
		final Application application = this.task.activity.getApplication();
		tracker = ((Swipetimes) application).getTracker();
	}

	@Override
	public final void onLicenseResult(int[] licenseData) {
		// Status 7 is logged as "Licensed" and 2 as "Pirated". Any other value falls through to
		// "Unknown".
		final int licenseStatus = AppUtil.getLinkedValue(licenseData);
		if (licenseStatus == 7) {
			AppUtil.trackEventOn(tracker, "Licensing", "Licensed");
		} else if (licenseStatus == 2) {
			AppUtil.trackEventOn(tracker, "Licensing", "Pirated");
		} else {
			AppUtil.trackEventOn(tracker, "Licensing", "Unknown");
		}
	}

	@Override
	public final void onLicenseError(int errorCode) {
		// Only the six listed codes produce an event. Any other error code is dropped without
		// tracking.
		if (errorCode == 1429) {
			AppUtil.trackEventOn(tracker, "Licensing", "Not market managed");
		} else if (errorCode == 1858) {
			AppUtil.trackEventOn(tracker, "Licensing", "Server failure");
		} else if (errorCode == 2287) {
			AppUtil.trackEventOn(tracker, "Licensing", "Over quota");
		} else if (errorCode == 110395) {
			AppUtil.trackEventOn(tracker, "Licensing", "Error contacting server");
		} else if (errorCode == 110824) {
			AppUtil.trackEventOn(tracker, "Licensing", "Invalid package name");
		} else if (errorCode == 111253) {
			AppUtil.trackEventOn(tracker, "Licensing", "Non matching UID");
		}
	}
}
