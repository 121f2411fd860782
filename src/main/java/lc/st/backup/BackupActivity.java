/*
 * Base screen for listing, creating, restoring and deleting backups kept in a remote store, with
 * subclasses supplying the store-specific tasks and sign-in. The menu, the rows and the retry
 * button all lead into loadBackups, startUpload, restoreBackup or deleteBackup. Each of these asks
 * a subclass factory to create and start a task. Task outcomes come back through showBackupList,
 * removeBackup, showError and showToast, which switch the visible panel between progress, error,
 * empty and list. The loaded list and the sign-in-started flag are saved across recreation, so a
 * rotated screen neither fetches again nor relaunches sign-in.
 */
package lc.st.backup;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.AppUtil;
import app.ui.BaseActivity;
import app.ui.DebugLog;
import app.ui.TimeFormatter;
import lc.st.pro.R;

public abstract class BackupActivity extends BaseActivity {
	/**
	 * Factories here and below are expected to both create and start their task; the subclasses
	 * shown call execute before returning it.
	 */
	protected abstract DeleteBackupTask createDeleteTask(Phile phile);

	protected abstract RestoreBackupTask createRestoreTask(Phile phile);

	protected abstract void requestAuthentication(int requestCode);

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
	/**
	 * Null means no list is loaded; otherwise it is sorted newest first, and row positions index
	 * into it.
	 */
	ArrayList<Phile> backupFiles;
	/**
	 * True once a sign-in flow has been launched and no newer user action has cleared it.
	 * Subclasses use it to avoid launching sign-in twice and to treat a return without success as
	 * failure. It is saved under the "dontAuthenticate" key.
	 */
	boolean authStarted;
	// CHECKSTYLE:OFF
	TimeFormatter formatter;

	// CHECKSTYLE:ON
	private ListBackupsTask loadTask;
	private ListView listView;
	DebugLog logger = DebugLog.forObject(this);

	private CreateBackupTask uploadTask;
	private Toast toast;
	private View rootView;
	private ProgressBar progressBar;
	private TextView emptyView;

	protected abstract boolean isAuthenticated();

	protected abstract ListBackupsTask createLoadTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtil.applyTheme(this);
		// State is restored before the views are built so that a saved list is shown straight away
		// below instead of being fetched again.
		if (savedInstanceState != null) {
			backupFiles = savedInstanceState.getParcelableArrayList("backupFiles");
			authStarted = savedInstanceState.getBoolean("dontAuthenticate", authStarted);
		}
		rootView = getLayoutInflater().inflate(R.layout.backups, null);
		setContentView(rootView);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listView = (ListView) rootView.findViewById(R.id.backups_list);
		listView.setOnItemClickListener(new ItemClickListener(this));
		findViewById(R.id.error_retry_button).setOnClickListener(new RetryClickListener(this));
		progressBar = (ProgressBar) rootView.findViewById(R.id.backups_loading);
		emptyView = (TextView) rootView.findViewById(R.id.backups_no_data);
		emptyView.setText(R.string.no_backups);
		formatter = new TimeFormatter(this);

		if (backupFiles != null) {
			showBackupList(backupFiles);
		}
		// Code placed after a subclass's own super.onCreate call can rely on the views, the
		// formatter and the restored backupFiles and authStarted being set.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_backups, menu);
		MenuItem createBackupItem = menu.findItem(R.id.menu_backups_create);
		if (createBackupItem != null) {
			createBackupItem.setOnMenuItemClickListener(new CreateBackupMenuListener(this));
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Maps a request code to the message shown after the store's session was lost mid-request.
	 * Code 4 (listing) shows the error panel, and codes 2, 3 and 5 show a toast asking to repeat
	 * the restore, delete or upload. Other codes do nothing.
	 */
	protected final void handleRetry(int retryCode) {
		switch (retryCode) {
		case 4:
			showError();
			break;
		case 2:
			showToast(R.string.restore_backup_again);
			break;
		case 3:
			showToast(R.string.delete_backup_again);
			break;
		case 5:
			showToast(R.string.upload_backup_again);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("backupFiles", backupFiles);
		outState.putBoolean("dontAuthenticate", authStarted);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending list load so it cannot deliver results into a destroyed screen.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Cancels any earlier load so only the newest result updates the screen, then hides every
	 * panel except the progress bar until the new task reports back.
	 */
	protected final void loadBackups() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		AppUtil.setViewGone(findViewById(R.id.backups_error), true);
		AppUtil.setViewGone(emptyView, true);
		AppUtil.setViewGone(listView, true);
		AppUtil.setViewVisible(progressBar, true);
		loadTask = createLoadTask();
	}

	protected final void startUpload() {
		if (uploadTask != null) {
			uploadTask.cancel(true);
		}
		// Clearing authStarted marks this as a fresh user action, so a sign-in the upload needs
		// may be launched again.
		authStarted = false;
		uploadTask = createUploadTask();
	}

	protected abstract CreateBackupTask createUploadTask();

	void restoreBackup(int position) {
		authStarted = false;
		// backupFiles is null after a lost session cleared it, so a position would point at
		// nothing; the list is fetched again instead.
		if (backupFiles != null) {
			createRestoreTask(backupFiles.get(position));
		} else {
			reloadBackups();
		}
	}

	void deleteBackup(int position) {
		authStarted = false;
		if (backupFiles != null) {
			createDeleteTask(backupFiles.get(position));
		} else {
			reloadBackups();
		}
	}

	/**
	 * Relies on Phile equality by path, so any Phile with the same path removes the entry. The
	 * redraw switches to the empty view once the last entry is gone.
	 */
	void removeBackup(Phile phile) {
		if (backupFiles != null) {
			backupFiles.remove(phile);
			showBackupList(backupFiles);
		}
	}

	void showBackupList(List<Phile> result) {
		AppUtil.setViewGone(findViewById(R.id.backups_error), true);
		AppUtil.setViewGone(progressBar, true);

		// A null or empty result shows the empty view instead of the list.
		if (result == null || result.size() <= 0) {
			AppUtil.setViewGone(listView, true);
			AppUtil.setViewVisible(emptyView, true);
		} else {
			AppUtil.setViewGone(emptyView, true);
			AppUtil.setViewVisible(listView, true);
		}

		// The result is copied before being sorted newest first (Phile.compareTo), so the caller's
		// list keeps its order; a fresh adapter is then built from it.
		backupFiles = new ArrayList<Phile>(result);
		Collections.sort(backupFiles);
		List<BackupEntry> listItems = BackupEntry.wrapAll(backupFiles,
				formatter);
		listView.setAdapter(new BackupListAdapter(this, listItems));
	}

	/**
	 * Only the error panel, with its retry button, and the progress bar change here; the list and
	 * empty views are left as they are.
	 */
	protected final void showError() {
		AppUtil.setViewGone(findViewById(R.id.backups_error), false);
		AppUtil.setViewGone(progressBar, true);
	}

	void reloadBackups() {
		authStarted = false;
		loadBackups();
	}

	protected final void showToast(int message) {
		View toastView = getLayoutInflater().inflate(R.layout.toast, null);
		TextView text = (TextView) toastView.findViewById(R.id.toast_text);
		text.setText(message);
		// Cancelling the earlier toast makes a new message replace it at once instead of queueing
		// behind it.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = new Toast(BackupActivity.this);
		// 15 dp is converted to pixels for the bottom offset; at a density of 2.0 that gives 30
		// px.
		int px = (int) (15 * getResources().getDisplayMetrics().density);
		toast.setGravity(Gravity.BOTTOM, 0, px);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}
}
