package lc.st.backup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class GoogleDriveListTask extends ListBackupsTask {
    final GoogleDriveActivity driveActivity;
    private com.google.a.b.b.a_2 drive;

    GoogleDriveListTask(GoogleDriveActivity ctx) {
        super(ctx);
        this.driveActivity = ctx;
    }

    @Override
    protected final boolean handleError(Exception e) {
        return GoogleDriveActivity.handleDriveError(driveActivity, e, 4);
    }

    @Override
    protected final void onPreExecute() {
        drive = driveActivity.driveService;
        super.onPreExecute();
    }

    @Override
    protected final List<BackupActivity.Phile> fetchBackups() throws IOException {
        final List<BackupActivity.Phile> backups = new ArrayList<BackupActivity.Phile>();
        final com.google.a.b.b.g query = drive.d().a();
        query.q = "'appdata' in parents"; // only files in the app data folder
        // Requests only the three fields used below.
        final com.google.a.b.b.g request = query.b("items(createdDate,id,title)");
        // loop through all pages
        final List<com.google.a.b.b.a.a_2> result = new ArrayList<com.google.a.b.b.a.a_2>();
        // Follows nextPageToken until it is null or empty.
        do {
            try {
                final com.google.a.b.b.a.g files = request.d();
                result.addAll(files.items);
                request.pageToken = files.nextPageToken;
            } catch (com.google.a.a.b.b.a.b.a.e e) {
                throw e;
            } catch (IOException e) {
                driveActivity.logger.b("Unable to read backups", e);
                request.pageToken = null;
            }
        } while (request.pageToken != null && request.pageToken.length() > 0);

        for (com.google.a.b.b.a.a_2 entry : result) {
            try {
                if (isBackupFileName(entry.title)) {
                    // The Drive id serves as both name and path; the title only supplies the time.
                    backups.add(new BackupActivity.Phile(entry.id, entry.id, parseBackupTime(entry.title)));
                }
            } catch (Exception e) {
                // Bad entries, even null ones, are logged and skipped.
                driveActivity.logger.a("Unable to process backup file: " + (entry != null ? entry.title : "null"), e);
            }
        }
        return backups;
    }
}
