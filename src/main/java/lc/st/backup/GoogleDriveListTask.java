/*
 * Lists backups in the Google Drive app data folder. fetchBackups pages through a files list query
 * until no page token remains, then keeps titles of the backup form. Each Phile uses the file id
 * as both name and path, with the time parsed from the title. Read errors are logged and rethrown
 * so ListBackupsTask keeps them for handleDriveError with code 4.
 */
package lc.st.backup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class GoogleDriveListTask extends ListBackupsTask {
    final GoogleDriveActivity driveActivity;
    private com.google.api.services.drive.Drive drive;

    GoogleDriveListTask(GoogleDriveActivity ctx) {
        super(ctx);
        this.driveActivity = ctx;
    }

    @Override
    protected final boolean handleError(Exception e) {
        return driveActivity.handleDriveError(e, 4);
    }

    @Override
    protected final void onPreExecute() {
        drive = driveActivity.driveService;
        super.onPreExecute();
    }

    @Override
    protected final List<Phile> fetchBackups() throws IOException {
        final List<Phile> backups = new ArrayList<Phile>();
        final com.google.api.services.drive.Drive.Files.List query = drive.files().list();
        query.setQ("'appdata' in parents"); // only files in the app data folder
        // Requests only the three fields used below, and the next page's token.
        final com.google.api.services.drive.Drive.Files.List request = query.setFields("nextPageToken,items(createdDate,id,title)");
        // loop through all pages
        final List<com.google.api.services.drive.model.File> result = new ArrayList<com.google.api.services.drive.model.File>();
        // The first request runs without a token; the loop continues while the returned next-page
        // token is non-empty.
        do {
            try {
                final com.google.api.services.drive.model.FileList files = request.execute();
                result.addAll(files.getItems());
                // On the last page the token is null, which ends the loop.
                request.setPageToken(files.getNextPageToken());
            } catch (com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException e) {
                // UserRecoverableAuthIOException is an IOException, so catching it first rethrows
                // it without writing it to the error log.
                throw e;
            } catch (IOException e) {
                driveActivity.logger.error("Unable to read backups", e);
                throw e;
            }
        } while (request.getPageToken() != null && request.getPageToken().length() > 0);

        for (com.google.api.services.drive.model.File entry : result) {
            try {
                if (isBackupFileName(entry.getTitle())) {
                    // The file id fills both Phile fields, and the delete and restore tasks use
                    // the path field as the Drive id.
                    backups.add(new Phile(entry.getId(), entry.getId(), parseBackupTime(entry.getTitle())));
                }
            } catch (Exception e) {
                // A bad entry is logged, guarded against a null entry, and skipped without failing
                // the list.
                driveActivity.logger.warn("Unable to process backup file: " + (entry != null ? entry.getTitle() : "null"), e);
            }
        }
        return backups;
    }
}
