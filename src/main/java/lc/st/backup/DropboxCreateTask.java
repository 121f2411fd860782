/*
 * Dropbox upload for CreateBackupTask. The client is taken from the activity in onPreExecute on
 * the UI thread. The background uploadFile then streams the backup to Dropbox under the given name
 * and closes the stream in a finally block.
 */
package lc.st.backup;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class DropboxCreateTask extends CreateBackupTask {

    final DropboxActivity dropboxActivity;
    private DropboxAPI<AndroidAuthSession> client;

    DropboxCreateTask(DropboxActivity ctx) {
        super(ctx);
        this.dropboxActivity = ctx;
    }

    @Override
    protected final void onPreExecute() {
        client = dropboxActivity.getDropboxApi();
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        // Passes 5, while the restore, delete and list tasks pass 2, 3 and 4 to the same handler.
        return dropboxActivity.handleDropboxError(client, e, 5);
    }

    @Override
    protected final Object uploadFile(File backup, String fileName) throws Exception {
        final FileInputStream inputStream = new FileInputStream(backup);
        try {
            // Sends the file's byte length with the stream. The Entry returned is passed back up,
            // but the caller ignores it.
            return client.putFile(fileName, inputStream, backup.length(), null, null);
        } finally {
            inputStream.close();
        }
    }

}
