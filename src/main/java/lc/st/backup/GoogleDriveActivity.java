/*
 * Backs the backup screen with Google Drive, keeping backups in the app's own data folder. Sign-in
 * means choosing an account in the Play services account picker. The chosen name is kept in
 * settings and in saved state, and it feeds both the credential and the Drive client built from
 * it. A request that fails with a recoverable auth error launches a consent screen.
 * onActivityResult, keyed by the same request codes, then resumes listing or upload, or asks the
 * user to repeat a restore or delete. accountSelectionActive and authStarted survive recreation so
 * a rebuilt screen opens no second picker or consent screen.
 */
package lc.st.backup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import app.ui.AppUtil;
import app.ui.DebugLog;
import app.ui.Settings2;
import lc.st.pro.R;

public class GoogleDriveActivity extends BackupActivity {

	com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;
	com.google.api.services.drive.Drive driveService;
	private boolean authenticated;
	DebugLog logger = DebugLog.forObject(this);
	private int currentRequest = 4;
	/**
	 * True while the account picker is open. It is saved so a recreated screen waits for the
	 * picker's result instead of opening another.
	 */
	private boolean accountSelectionActive;
	private String accountName;

	/**
	 * Returns false only for errors that are not IOExceptions, leaving them to the calling task.
	 */
	boolean handleDriveError(Exception e, int requestCode) {
		boolean handled = true;
		if (e instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) {
			// the first write to the drive might be unauthorized
			if (authStarted) {
				handleRetry(requestCode);
			} else {
				Intent intent = ((com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) e)
						.getIntent();
				authStarted = true;
				// The request code comes back in onActivityResult, which then resumes the same
				// action.
				startActivityForResult(intent, requestCode);
			}
		} else {
			// GoogleAuthIOException is itself an IOException, so after its token is cleared it
			// also gets the network message below.
			if (e instanceof com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException) {
				new GoogleDriveClearTokenTask(this).execute();
			}
			if (e instanceof IOException) {
				logger.error("Unable to connect to google drive", e);
				showToast(R.string.network_error);
				if (requestCode == 4) {
					showError();
				}
			} else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentRequest", currentRequest);
		outState.putString("googleDriveAccountName", accountName);
		outState.putBoolean("accountSelectionActive", accountSelectionActive);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.trackScreen(this, "Google Drive backups");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first here because the code below needs backupFiles and authStarted
		// as the base class restored them.
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.google_drive_backups);
		credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
				.usingOAuth2(this, Arrays.asList(new String[] { "https://www.googleapis.com/auth/drive.appdata" }));
		// The stored account is only the default; a value from saved state, read below, overrides
		// it.
		accountName = Settings2.getInstance(this).getPrefs()
				.getString("googleDriveAccount", null);
		if (savedInstanceState != null) {
			accountName = savedInstanceState.getString(
					"googleDriveAccountName",
					accountName);
			authenticated = savedInstanceState.getBoolean(
					"authenticated",
					authenticated);
			currentRequest = savedInstanceState.getInt(
					"currentRequest",
					currentRequest);
			accountSelectionActive = savedInstanceState.getBoolean(
					"accountSelectionActive", accountSelectionActive);
		}
		credential.setSelectedAccountName(accountName);
		if (accountName != null) {
			initDriveService();
			// Loads only on a fresh start: not while sign-in or account picking is under way, and
			// not when a saved list is already shown. If authStarted survived recreation, the
			// error panel is shown so the user can retry.
			if (!authStarted && !accountSelectionActive && backupFiles == null) {
				loadBackups();
			} else if (authStarted) {
				showError();
			}
		} else if (!accountSelectionActive) {
			// With no account and no open picker, the picker is opened for a list request.
			requestAuthentication(4);
		}
	}

	@Override
	protected final void requestAuthentication(int requestCode) {
		// Does nothing once an account has been chosen; token problems are handled by
		// handleDriveError instead.
		if (accountName == null) {
			accountSelectionActive = true;
			currentRequest = requestCode;
			try {
				Account selectedAccount = this.credential.getSelectedAccount();
				String[] accountTypes = new String[] { "com.google" };
				Intent intent = new Intent();
				intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
				intent.setPackage("com.google.android.gms");
				intent.putExtra("allowableAccounts", (Serializable) null);
				intent.putExtra("allowableAccountTypes", accountTypes);
				intent.putExtra("addAccountOptions", (Bundle) null);
				intent.putExtra("selectedAccount", selectedAccount);
				// The picker is set to prompt even when an account is already selected.
				intent.putExtra("alwaysPromptForAccount", true);
				intent.putExtra("descriptionTextOverride", (String) null);
				intent.putExtra("authTokenType", (String) null);
				intent.putExtra(
						"addAccountRequiredFeatures",
						(String[]) null);
				intent.putExtra("setGmsCoreAccount", false);
				intent.putExtra("overrideTheme", 0);
				intent.putExtra("overrideCustomTheme", 0);
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				// Where no picker activity exists, an error message is shown instead.
				AppUtil.showError(this, R.string.no_choose_account_activity, new Object[0]);
			}
		}
	}

	private void initDriveService() {
		com.google.api.services.drive.Drive.Builder builder = new com.google.api.services.drive.Drive.Builder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
				new com.google.api.client.json.jackson2.JacksonFactory(), credential)
				.setApplicationName(getString(R.string.app_name));
		// The service's address is a setting (default: the real service), so that tests and runs can
		// point it at this machine.
		builder.setRootUrl(Settings2.getInstance(this).getPrefs().getString("googleDriveRootUrl",
				com.google.api.services.drive.Drive.DEFAULT_ROOT_URL));
		driveService = builder.build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results carry the account name. A consent result may not, and in that case the
		// current account stays.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			String chosenName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			if (chosenName != null) {
				accountName = chosenName;
				// The choice is over; a recreated screen loads the list again.
				accountSelectionActive = false;
				credential.setSelectedAccountName(accountName);
				initDriveService();
				Settings2 settings = Settings2.getInstance(this);
				SharedPreferences.Editor editor = settings.getEditor();
				editor.putString("googleDriveAccount", accountName);
				// commit writes synchronously, so the account is stored before the request resumes
				// below.
				editor.commit();
			}
		}
		if (accountName != null) {
			// Any result other than RESULT_OK, such as a cancelled picker or consent screen, shows
			// the error panel. With RESULT_OK, request code 5 starts the upload again and code 4
			// reloads the list.
			switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
				case 2:
					showToast(R.string.restore_backup_again);
					break;
				case 3:
					showToast(R.string.delete_backup_again);
					break;
				case 4:
					loadBackups();
					break;
				case 5:
					startUpload();
					break;
				default:
					break;
				}
				break;
			default:
				showError();
				break;
			}
		} else {
			showError();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final boolean isAuthenticated() {
		// Only the account choice counts here; whether its token is valid shows up later as a task
		// error.
		return accountName != null;
	}

	@Override
	protected final RestoreBackupTask createRestoreTask(Phile phile) {
		RestoreBackupTask task = new GoogleDriveRestoreTask(this, phile);
		task.execute();
		return task;
	}

	@Override
	protected final DeleteBackupTask createDeleteTask(Phile phile) {
		DeleteBackupTask task = new GoogleDriveDeleteTask(this, phile);
		task.execute();
		return task;
	}

	@Override
	protected final CreateBackupTask createUploadTask() {
		CreateBackupTask task = new GoogleDriveUploadTask(this);
		task.execute();
		return task;
	}

	@Override
	protected final ListBackupsTask createLoadTask() {
		ListBackupsTask task = new GoogleDriveListTask(this);
		task.execute();
		return task;
	}
}
