package lc.st.backup;

final class GoogleDriveDeleteTask extends DeleteBackupTask {
    final GoogleDriveActivity driveActivity;
    private com.google.a.b.b.a_2 drive;

    GoogleDriveDeleteTask(GoogleDriveActivity ctx, BackupActivity.Phile phile) {
        super(ctx, phile);
        this.driveActivity = ctx;
    }

    @Override
    protected final void onPreExecute() {
        // The service is captured on the UI thread before the background deletion.
        drive = driveActivity.driveService;
        super.onPreExecute();
    }

    @Override
    protected final boolean handleError(Exception e) {
        return GoogleDriveActivity.handleDriveError(driveActivity, e, 3);
    }

    @Override
    protected final void deleteFile(BackupActivity.Phile phile) {
        // path holds the Drive file id, as set by GoogleDriveListTask.
        drive.d().a(phile.path).d();
    }
}
