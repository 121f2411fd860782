package lc.st.backup;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.InputStream;

final class DropboxRestoreTask extends RestoreBackupTask {

    final DropboxActivity dropboxActivity;
    private DropboxAPI<AndroidAuthSession> client;

    public DropboxRestoreTask(DropboxActivity ctx, BackupActivity.Phile phile) {
        super(ctx, phile);
        this.dropboxActivity = ctx;
    }

    @Override
    protected final void onPreExecute() {
        // The client is fetched on the UI thread before the background download uses it.
        client = DropboxActivity.getDropboxApi(dropboxActivity);
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        return DropboxActivity.handleDropboxError(dropboxActivity, client, e, 2);
    }

    @Override
    protected final InputStream openBackupStream(BackupActivity.Phile phile) {
        // The path is the full one recorded by the listing. The base task reads the stream.
        return client.a(phile.path);
    }

}
