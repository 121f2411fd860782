package lc.st.backup;

import java.io.InputStream;

final class GoogleDriveRestoreTask extends RestoreBackupTask {
    final GoogleDriveActivity driveActivity;
    private com.google.a.b.b.a_2 drive;

    GoogleDriveRestoreTask(GoogleDriveActivity ctx, BackupActivity.Phile phile) {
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
        return GoogleDriveActivity.handleDriveError(driveActivity, e, 2);
    }

    @Override
    protected final InputStream openBackupStream(BackupActivity.Phile phile) {
        // path holds the Drive file id from the listing.
        final com.google.a.b.b.a.a_2 file = drive.d().b(phile.path).d();
        // A missing file or download URL returns null, which makes the base copy throw and report
        // failure.
        if ((file == null) ||
                (file.downloadUrl == null || file.downloadUrl.length() == 0)) {
            return null;
        }

        // Downloads the content with a GET on the file's download URL.
        return drive.b.a("GET", new com.google.a.a.c.i(file.downloadUrl), null).a().a();
    }
}
