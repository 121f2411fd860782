/*
 * Handles the menu's create-backup item. A signed-in user either starts an upload or, when a usage
 * limit applies, sees an info dialog. Anyone else is sent to sign-in with request code 5, which
 * the shown subclasses turn back into an upload once sign-in succeeds.
 */
package lc.st.backup;

import android.text.Html;
import android.view.MenuItem;

import app.ui.Settings2;
import lc.st.pro.R;

final class CreateBackupMenuListener implements
		android.view.MenuItem.OnMenuItemClickListener {
	final BackupActivity activity;

	CreateBackupMenuListener(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		if (activity.isAuthenticated()) {
			Settings2 settings = Settings2.getInstance(activity);
			int monthCount = settings.getMonthlyCount();
			// The limit applies only when the feature set contains 672 and the monthly count has
			// reached getMaxHours. For example, with a maximum of 3 and a count of 3, the dialog
			// opens instead of an upload.
			boolean restrictFeature = settings.getFeatures().contains(672)
					&& monthCount >= settings.getMaxHours();
			if (restrictFeature) {
				CharSequence message = Html.fromHtml(activity.getString(R.string.no_backups_left, settings.getMaxHours()));
				BackupInfoDialog infoDialog = new BackupInfoDialog(activity.getString(R.string.restricted_feature),
						message, activity.getString(R.string.unlock_feature));
				infoDialog.show(activity.getSupportFragmentManager(), "dialog-fragment");
			} else {
				activity.startUpload();
			}
		} else {
			activity.requestAuthentication(5);
		}
		// Returns true so the click is consumed in every branch.
		return true;
	}
}
