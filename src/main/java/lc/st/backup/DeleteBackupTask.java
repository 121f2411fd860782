/*
 * Base for a progress task that deletes one backup through a subclass's deleteFile. The background
 * step returns true or false and keeps any exception. onResult lets handleError consume that
 * exception. Otherwise it removes the Phile from the activity's list on success or shows a
 * deletion-failed toast.
 */
package lc.st.backup;

import android.app.Activity;

import lc.st.pro.R;
import lc.st.progress.ProgressDialogFragment;
import lc.st.progress.ProgressTask;

public abstract class DeleteBackupTask extends ProgressTask {

    final BackupActivity activity;
    private final Phile phile;
    /**
     * Written on the background thread and read in onResult on the UI thread.
     */
    private Exception error;

    @Override
    protected final Object runInBackground(Object[] params) {
        return deleteBackup();
    }

    @Override
    protected final void onResult(Object result, Activity activity) {
        Boolean success = (Boolean) result;

        if (error != null) {
            if(handleError(error)) {
                return;
            }
        }

        // True means deleteFile returned without throwing.
        if (success) {
            ((BackupActivity)activity).removeBackup(phile);
        } else {
            ((BackupActivity)activity).showToast(R.string.deletion_failed);
        }

    }

    /**
     * The Phile is fixed here, and the same object is later passed to removeBackup.
     */
    protected DeleteBackupTask(BackupActivity ctx, Phile phile) {
        super(R.string.deleting);
        this.activity = ctx;
        this.phile = phile;
    }

    @Override
    protected final void showDialog(ProgressDialogFragment dialogFragment) {
        dialogFragment.show(activity.getSupportFragmentManager(), "progress-dialog-fragment");
    }

    /**
     * Any exception yields false and is kept for onResult.
     */
    private Boolean deleteBackup() {
        try {
            deleteFile(phile);
            return true;
        } catch (Exception e) {
            error = e;
            activity.logger.error("Error while deleting", e);
            return false;
        }
    }

    protected abstract boolean handleError(Exception e);

    protected abstract void deleteFile(Phile phile) throws Exception;

}
