/*
 * Deletes one backup from Google Drive. The Drive service is captured in onPreExecute, and
 * deleteFile deletes the file whose id is in phile.path, as set by GoogleDriveListTask. Failures
 * go to handleDriveError with code 3.
 */
package lc.st.backup;

final class GoogleDriveDeleteTask extends DeleteBackupTask {
    final GoogleDriveActivity driveActivity;
    private com.google.api.services.drive.Drive drive;

    GoogleDriveDeleteTask(GoogleDriveActivity ctx, Phile phile) {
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
        return driveActivity.handleDriveError(e, 3);
    }

    @Override
    protected final void deleteFile(Phile phile) throws Exception {
        drive.files().delete(phile.path).execute();
    }
}
