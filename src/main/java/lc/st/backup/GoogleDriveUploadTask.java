package lc.st.backup;

import java.io.File;
import java.util.Arrays;

final class GoogleDriveUploadTask extends CreateBackupTask {
	private final GoogleDriveActivity activity2;
	private com.google.a.b.b.a_2 driveService;

	GoogleDriveUploadTask(GoogleDriveActivity activity) {
		super(activity);
		activity2 = activity;
	}

	/**
	 * Reads the Drive service on the UI thread before the background upload starts.
	 */
	@Override
	protected final void onPreExecute() {
		driveService = activity2.driveService;
		super.onPreExecute();
	}

	@Override
	protected final Object uploadFile(File exportedData,
			String fileTitle) {
		com.google.a.a.c.f mediaContent = new com.google.a.a.c.f("application/zip", exportedData);
		com.google.a.b.b.a.a_2 body = new com.google.a.b.b.a.a_2();
		com.google.a.b.b.a.h parent = new com.google.a.b.b.a.h();
		// The "appdata" parent places the file in the app data folder covered by the drive.appdata
		// scope.
		parent.id = "appdata";
		body.parents = Arrays.asList(new com.google.a.b.b.a.h[] { parent });
		body.title = fileTitle;
		body.mimeType = "application/zip";
		com.google.a.b.b.a.a_2 result = (com.google.a.b.b.a.a_2) driveService.d()
				.a(body, mediaContent).d();
		return result;
	}

	/**
	 * Reports errors as upload request 5, so a completed authorization starts the upload again.
	 */
	@Override
	protected final boolean handleError(Exception e) {
		return activity2.handleDriveError(e, 5);
	}
}
