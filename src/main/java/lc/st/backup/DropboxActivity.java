/*
 * Backs the backup screen with Dropbox, using Dropbox-specific list, upload, restore and delete
 * tasks that start as soon as they are created. Sign-in goes through the Dropbox AuthActivity. The
 * request that needed sign-in is remembered in currentRequest and saved across recreation.
 * onResume then either completes the sign-in and resumes that request, or reports failure. Task
 * errors come back through handleDropboxError, which drops a lost session and asks the user to
 * repeat the action.
 */
package lc.st.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;

import app.ui.AppUtil;
import app.ui.DebugLog;
import lc.st.pro.R;

/**
 * Activity to manage backups stored on Dropbox.
 *
 */
public class DropboxActivity extends BackupActivity {

	DebugLog logger = DebugLog.forObject(this);
	DropboxAPI<AndroidAuthSession> dropboxApi;
	/**
	 * Code of the action waiting for sign-in; the default of 4 (listing) makes the first resume
	 * load the list.
	 */
	private int currentRequest = 4;

	/**
	 * The session is created on first use and reused after that.
	 */
	DropboxAPI<AndroidAuthSession> getDropboxApi() {
		if (dropboxApi == null) {
			dropboxApi = AppUtil.getDropboxSession(this);
		}
		return dropboxApi;
	}

	/**
	 * Returns false for errors it does not recognise, leaving them to the calling task. An
	 * unlinked session clears the list, unlinks and forgets the stored session, then shows the
	 * retry message for the request. A network failure shows a toast and, for a list request, the
	 * error panel as well.
	 */
	boolean handleDropboxError(DropboxAPI<AndroidAuthSession> api, Exception e, int requestCode) {
		boolean handled;
		if (e instanceof com.dropbox.client2.exception.DropboxUnlinkedException) {
			// the link to Dropbox is gone, drop the stored session
			backupFiles = null;
			api.getSession().unlink();
			AppUtil.clearDropboxSession(this);
			handleRetry(requestCode);
			handled = true;
		} else if (e instanceof com.dropbox.client2.exception.DropboxIOException) {
			showToast(R.string.network_error);
			if (requestCode == 4) {
				showError();
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Read before super.onCreate, so the remembered request is in place before any
			// base-class setup runs.
			currentRequest = savedInstanceState.getInt("currentRequest",
					currentRequest);
		}
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.dropbox_backups);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.trackScreen(this, "Dropbox backups");
	}

	@Override
	protected final void requestAuthentication(int requestId) {
		if (dropboxApi == null) {
			dropboxApi = AppUtil.getDropboxSession(this);
		}
		currentRequest = requestId;
		// A linked session needs no flow. authStarted is set before launching so that onResume can
		// tell a returning, unfinished flow from a first visit.
		if (!isAuthenticated()) {
			authStarted = true;
			com.dropbox.client2.session.AppKeyPair keys = dropboxApi.getSession().getAppKeyPair();
			// When checkAppBeforeAuth rejects the app key, nothing is launched but authStarted
			// stays true, so the next resume shows the error panel.
			if (AuthActivity.checkAppBeforeAuth(this, keys.key, true)) {
				Intent intent = new Intent(this, AuthActivity.class);
				intent.putExtra("EXTRA_INTERNAL_APP_KEY", keys.key);
				intent.putExtra("EXTRA_INTERNAL_APP_SECRET", keys.secret);
				if (!(this instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentRequest", currentRequest);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected final boolean isAuthenticated() {
		if (dropboxApi == null) {
			dropboxApi = AppUtil.getDropboxSession(this);
		}
		return dropboxApi.getSession().isLinked();
	}

	@Override
	protected final DeleteBackupTask createDeleteTask(Phile phile) {
		DeleteBackupTask task = new DropboxDeleteTask(this, phile);
		task.execute();
		return task;
	}

	@Override
	protected final RestoreBackupTask createRestoreTask(Phile phile) {
		RestoreBackupTask task = new DropboxRestoreTask(this, phile);
		task.execute();
		return task;
	}

	@Override
	protected final CreateBackupTask createUploadTask() {
		CreateBackupTask task = new DropboxCreateTask(this);
		task.execute();
		return task;
	}

	@Override
	protected void onResume() {
		// A loaded list means nothing is waiting, so all sign-in checks are skipped.
		if (backupFiles != null) {
			super.onResume();
			return;
		}
		if (isAuthenticated()) {
			resumeRequest(currentRequest);
		} else {
			// After returning from AuthActivity, the session reports success but is not yet linked
			// until finishDropboxAuth completes it.
			boolean justCompletedOauth = (dropboxApi != null)
					&& dropboxApi.getSession().authenticationSuccessful()
					&& !dropboxApi.getSession().isLinked();
			if (justCompletedOauth) {
				if (dropboxApi != null) {
					AppUtil.finishDropboxAuth(this, dropboxApi);
				}
				resumeRequest(currentRequest);
			} else if (!authStarted) {
				requestAuthentication(currentRequest);
			} else {
				logger.debug("Seems that authentication did not work.");
				if (currentRequest == 4
						|| backupFiles == null) {
					showError();
				}
			}
		}
		super.onResume();
	}

	/**
	 * Resumes the remembered action. Listing reloads and upload starts again, while restore and
	 * delete only show a toast asking the user to repeat them.
	 */
	private void resumeRequest(int requestCode) {
		switch (requestCode) {
		case 4:
			loadBackups();
			break;
		case 2:
			showToast(R.string.restore_backup_again);
			break;
		case 3:
			showToast(R.string.delete_backup_again);
			break;
		case 5:
			startUpload();
			break;
		default:
			break;
		}
	}

	@Override
	protected final ListBackupsTask createLoadTask() {
		ListBackupsTask task = new DropboxListTask(this);
		task.execute();
		return task;
	}
}
