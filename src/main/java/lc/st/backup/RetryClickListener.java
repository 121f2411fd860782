/*
 * Drives the error panel's retry button. A signed-in user gets a fresh list load; anyone else is
 * sent to sign-in with request code 4, so listing resumes afterwards.
 */
package lc.st.backup;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final BackupActivity activity;

	RetryClickListener(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.isAuthenticated()) {
			activity.reloadBackups();
		} else {
			activity.requestAuthentication(4);
		}
	}
}
