/*
 * Lists backups in the Dropbox root folder. Each child whose last path segment has the backup
 * naming form becomes a Phile of name, full path and parsed time. Failures go to
 * handleDropboxError with code 4.
 */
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
        client = dropboxActivity.getDropboxApi();
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        return dropboxActivity.handleDropboxError(client, e, 4);
    }

    @Override
    protected final List<Phile> fetchBackups() throws Exception {
        final String base = "/";
        // Asks for the root folder's metadata with list set to true so its children come back in
        // contents.
        final DropboxAPI.Entry dropboxEntry = client.metadata(base, 0, null, true, null);
        final List<Phile> files = new ArrayList<Phile>();

        for (DropboxAPI.Entry entry : dropboxEntry.contents) {
            // The name is the text after the last '/', so "/a/b.zip" gives "b.zip"; a path with no
            // '/' gives -1 and keeps the whole path.
            int pos = entry.path.lastIndexOf('/');
            final String name = entry.path.substring(pos + 1, entry.path.length());
            if (isBackupFileName(name)) {
                try {
                    files.add(new Phile(name, entry.path, parseBackupTime(name)));
                } catch (Exception e) {
                    dropboxActivity.logger.warn("Unable to process backup file: " + name, e);
                }
            }
        }

        return files;
    }

}
