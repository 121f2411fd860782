package lc.st.backup;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

public final class DropboxDeleteTask extends DeleteBackupTask {

    final DropboxActivity dropboxActivity;
    private DropboxAPI<AndroidAuthSession> client;

    public DropboxDeleteTask(DropboxActivity ctx, BackupActivity.Phile phile) {
        super(ctx, phile);
        this.dropboxActivity = ctx;
    }

    @Override
    protected final void onPreExecute() {
        // The client is fetched on the UI thread before the background deletion uses it.
        client = DropboxActivity.getDropboxApi(dropboxActivity);
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        // Code 3 is used for deletion, as in the Drive delete task.
        return DropboxActivity.handleDropboxError(dropboxActivity, client, e, 3);
    }

    @Override
    protected final void deleteFile(BackupActivity.Phile phile) {
        client.c(phile.path);
    }

}
