package lc.st.backup;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.util.ArrayList;
import java.util.List;

public final class DropboxListTask extends ListBackupsTask {

    final DropboxActivity dropboxActivity;
    private DropboxAPI<AndroidAuthSession> client;

    public DropboxListTask(DropboxActivity ctx) {
        super(ctx);
        this.dropboxActivity = ctx;
    }

    @Override
    protected final void onPreExecute() {
        client = DropboxActivity.getDropboxApi(dropboxActivity);
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        return DropboxActivity.handleDropboxError(dropboxActivity, client, e, 4);
    }

    @Override
    protected final List<BackupActivity.Phile> fetchBackups() {
        final String base = "/";
        // Lists only the root folder; subfolders are not searched.
        final com.dropbox.client2.e dropboxEntry = client.b(base);
        final List<BackupActivity.Phile> files = new ArrayList<BackupActivity.Phile>();

        for (com.dropbox.client2.e entry : dropboxEntry.n) {
            // lastIndexOf returns -1 when there is no '/', which keeps the whole string.
            int pos = entry.g.lastIndexOf('/');
            final String name = entry.g.substring(pos + 1, entry.g.length());
            if (isBackupFileName(name)) {
                try {
                    // Name is the bare file name; path is the full path used for delete and
                    // restore.
                    files.add(new BackupActivity.Phile(name, entry.g, parseBackupTime(name)));
                } catch (Exception e) {
                    // An unparsable name is logged and skipped without failing the listing.
                    dropboxActivity.logger.a("Unable to process backup file: " + name, e);
                }
            }
        }

        return files;
    }

}
