/*
 * Supplies the restore stream from Dropbox. The client is captured in onPreExecute,
 * openBackupStream opens the file at phile.path for RestoreBackupTask to copy, and failures go to
 * handleDropboxError with code 2.
 */
package lc.st.backup;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.InputStream;

final class DropboxRestoreTask extends RestoreBackupTask {

    final DropboxActivity dropboxActivity;
    private DropboxAPI<AndroidAuthSession> client;

    public DropboxRestoreTask(DropboxActivity ctx, Phile phile) {
        super(ctx, phile);
        this.dropboxActivity = ctx;
    }

    @Override
    protected final void onPreExecute() {
        client = dropboxActivity.getDropboxApi();
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        return dropboxActivity.handleDropboxError(client, e, 2);
    }

    @Override
    protected final InputStream openBackupStream(Phile phile) throws Exception {
        // Opens the stored path with no revision argument.
        return client.getFileStream(phile.path, null);
    }

}
