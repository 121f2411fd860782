/*
 * Base for a progress task that builds a local backup through WorkRepository and hands it to a
 * subclass's uploadFile under a timestamped name. onPreExecute fixes the name and clears any
 * earlier error on the UI thread, and runInBackground creates and uploads the file. onResult first
 * offers a caught exception to handleError, then shows a toast. On success it also bumps a
 * per-month counter in Settings2 and reloads the list when the activity is authenticated.
 */
package lc.st.backup;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import app.core.WorkRepository;
import app.ui.Settings2;
import app.ui.TimeUtils;
import lc.st.pro.R;
import lc.st.progress.ProgressDialogFragment;
import lc.st.progress.ProgressTask;

public abstract class CreateBackupTask extends ProgressTask {
    final BackupActivity activity;
    /**
     * Set in onPreExecute before the background step reads it, so the name reflects when the task
     * started.
     */
    private String fileName;
    /**
     * Written on the background thread and read in onResult on the UI thread.
     */
    private Exception error;

    @Override
    protected final Object runInBackground(Object[] params) {
        return createAndUploadBackup();
    }

    @Override
    protected final void onResult(Object result, Activity activity) {
        Boolean success = (Boolean) result;

        final BackupActivity backupActivity = (BackupActivity) activity;

        // If handleError returns true, the subclass has dealt with the failure and no toast is
        // shown.
        if (error != null) {
            if(handleError(error)) {
                return;
            }
        }
        // A null result ends quietly without a toast.
        if (success == null) {
            return;
        }

        if (!success) {
            backupActivity.showToast(R.string.error_while_creating_backup);
        } else {

            Settings2 settings = Settings2.getInstance(backupActivity);

            Calendar cal = Calendar.getInstance();

            // The key joins a fixed prefix with the year and Calendar.MONTH, which is zero-based
            // (January is 0), so each calendar month gets its own key.
            String key = "icKcjHqjlauaafh\u00f6a_" + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH);
            // The new value is the settings' monthly count plus one.
            int count = settings.getMonthlyCount() + 1;

            SharedPreferences.Editor edit = settings.getEditor();
            edit.putInt(key, count);
            // commit writes synchronously on the UI thread before the toast appears.
            edit.commit();


            backupActivity.showToast(R.string.backup_created_successfully);
            // The list is refreshed only when a session is authenticated.
            if (backupActivity.isAuthenticated()) {
                backupActivity.loadBackups();
            }

        }
    }

    public CreateBackupTask(BackupActivity ctx) {
        super(R.string.creating_backup);
        this.activity = ctx;
    }

    @Override
    protected void onPreExecute() {
        // Builds "swipetimes-backup-" plus the formatted time plus ".zip".
        // ListBackupsTask.isBackupFileName accepts that form, and parseBackupTime reads the time
        // back with the same activity.dateFormat.
        fileName = "swipetimes-backup-" + activity.dateFormat.format(TimeUtils.currentTime()) + ".zip";
        error = null;
        super.onPreExecute();
    }

    @Override
    protected final void showDialog(ProgressDialogFragment dialogFragment) {
        dialogFragment.show(activity.getSupportFragmentManager(), "progress-dialog-fragment");
    }

    private Boolean createAndUploadBackup() {
        File backup = WorkRepository.getInstance(activity.getApplicationContext()).createBackup();
        // A null backup returns false without setting error, so onResult shows the generic failure
        // toast.
        if(backup == null){
            return false;
        }
        try {
            uploadFile(backup, fileName);
            return true;
        } catch (Exception e) {
            activity.logger.error("Error while uploading backup", e);
            error = e;
            return false;
        }
    }

    /**
     * The returned value is ignored by createAndUploadBackup; only a thrown exception marks
     * failure.
     */
    protected abstract Object uploadFile(final File backupFile, final String fileName) throws Exception;
    protected abstract boolean handleError(Exception e);

}
