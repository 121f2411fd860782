/*
 * Base progress task that restores one backup. A subclass opens the stream, and the task copies it
 * into a temporary zip, passes that to WorkRepository.restoreBackup, and then deletes it. onResult
 * offers any kept exception to handleError, then shows a success or failure toast.
 */
package lc.st.backup;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.core.WorkRepository;
import lc.st.pro.R;
import lc.st.progress.ProgressDialogFragment;
import lc.st.progress.ProgressTask;

public abstract class RestoreBackupTask  extends ProgressTask {
    final BackupActivity activity;
    private final Phile phile;
    private Exception error;

    @Override
    protected final Object runInBackground(Object[] params) {
        return restoreBackup();
    }

    @Override
    protected final void onResult(Object result, Activity activity) {
        Boolean success = (Boolean) result;
        // If handleError returns true, no toast is shown.
        if (error != null) {
            if(handleError(error)) {
                return;
            }
        }
        if (success) {
            // Uses the task's own BackupActivity field rather than the activity parameter.
            this.activity.showToast(R.string.backup_restored_successfully);
        } else {
            this.activity.showToast(R.string.error_while_restoring_backup);
        }
    }

    public RestoreBackupTask(BackupActivity ctx, Phile phile) {
        super(R.string.restoring_backup);
        this.activity = ctx;
        this.phile = phile;
    }

    /**
     * Any exception, including one from a null stream, yields false and is kept for onResult.
     */
    private Boolean restoreBackup() {
        try {
            final InputStream input = openBackupStream(phile);
            // Creates the temporary file in the default temp directory, named with the given
            // prefix and suffix.
            final File tmp = File.createTempFile("swipetimes-backup", ".zip");
            final FileOutputStream output = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[1024];
                try {
                    int c;
                    // read blocks until at least one byte is available or returns -1 at end of
                    // stream, so the loop copies the whole stream in 1 KB chunks.
                    while ((c = input.read(buf)) > 0) {
                        output.write(buf, 0, c);
                    }
                } finally {
                    // The output is closed before the restore, so every byte is on disk when
                    // WorkRepository reads the file.
                    output.close();
                }
                WorkRepository.getInstance(activity.getApplicationContext()).restoreBackup(tmp);
            } finally {
                // The temporary file is deleted whether the restore succeeds or throws.
                tmp.delete();
            }
            return true;
        } catch (Exception e) {
            activity.logger.error("Error while restoring backup", e);
            error = e;
            return false;
        }
    }

    @Override
    protected final void showDialog(ProgressDialogFragment dialogFragment) {
        dialogFragment.show(activity.getSupportFragmentManager(), "progress-dialog-fragment");
    }

    protected abstract boolean handleError(Exception e);

    protected abstract InputStream openBackupStream(Phile phile) throws Exception;

}
