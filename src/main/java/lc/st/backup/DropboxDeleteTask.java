/*
 * Deletes one backup from Dropbox. The client is captured from the activity in onPreExecute,
 * deleteFile removes phile.path, and failures go to handleDropboxError with code 3.
 */
package lc.st.backup;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

public final class DropboxDeleteTask extends DeleteBackupTask {

    final DropboxActivity dropboxActivity;
    private DropboxAPI<AndroidAuthSession> client;

    public DropboxDeleteTask(DropboxActivity ctx, Phile phile) {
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
        return dropboxActivity.handleDropboxError(client, e, 3);
    }

    @Override
    protected final void deleteFile(Phile phile) throws Exception {
        // phile.path holds the full Dropbox path that DropboxListTask recorded for the entry.
        client.delete(phile.path);
    }

}
