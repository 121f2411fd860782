/*
 * Opens a restore stream from Google Drive. It reads the file's metadata by the id in phile.path,
 * then sends a GET to its download URL through the Drive service's request factory and returns the
 * response content. Failures go to handleDriveError with code 2.
 */
package lc.st.backup;

import java.io.InputStream;

final class GoogleDriveRestoreTask extends RestoreBackupTask {
    final GoogleDriveActivity driveActivity;
    private com.google.api.services.drive.Drive drive;

    GoogleDriveRestoreTask(GoogleDriveActivity ctx, Phile phile) {
        super(ctx, phile);
        this.driveActivity = ctx;
    }

    @Override
    protected final void onPreExecute() {
        drive = driveActivity.driveService;
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        return driveActivity.handleDriveError(e, 2);
    }

    @Override
    protected final InputStream openBackupStream(Phile phile) throws Exception {
        final com.google.api.services.drive.model.File file = drive.files().get(phile.path).execute();
        // A missing file or empty download URL returns null; the copy in RestoreBackupTask then
        // throws, so the restore reports failure.
        if ((file == null) ||
                (file.getDownloadUrl() == null || file.getDownloadUrl().length() == 0)) {
            return null;
        }

        return drive.getRequestFactory().buildRequest("GET", new com.google.api.client.http.GenericUrl(file.getDownloadUrl()), null).execute().getContent();
    }
}
