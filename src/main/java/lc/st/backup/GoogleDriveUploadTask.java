/*
 * Uploads an exported backup file to Drive as a zip placed under the app data folder, using the
 * activity's Drive client. Errors go to the activity's handler with request code 5, so after a
 * consent screen the activity restarts the upload.
 */
package lc.st.backup;

import java.io.File;
import java.util.Arrays;

final class GoogleDriveUploadTask extends CreateBackupTask {
	private final GoogleDriveActivity driveActivity;
	private com.google.api.services.drive.Drive driveService;

	GoogleDriveUploadTask(GoogleDriveActivity activity) {
		super(activity);
		driveActivity = activity;
	}

	@Override
	protected final void onPreExecute() {
		// The client is read on the UI thread before the background work starts, since
		// initDriveService can replace the activity's client.
		driveService = driveActivity.driveService;
		super.onPreExecute();
	}

	@Override
	protected final Object uploadFile(File exportedData,
			String fileTitle) throws Exception {
		com.google.api.client.http.FileContent mediaContent = new com.google.api.client.http.FileContent("application/zip", exportedData);
		com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
		com.google.api.services.drive.model.ParentReference parent = new com.google.api.services.drive.model.ParentReference();
		parent.setId("appdata");
		body.setParents(Arrays.asList(new com.google.api.services.drive.model.ParentReference[] { parent }));
		body.setTitle(fileTitle);
		body.setMimeType("application/zip");
		// Returns the created Drive file's metadata as the task result.
		return driveService.files()
				.insert(body, mediaContent).execute();
	}

	@Override
	protected final boolean handleError(Exception e) {
		return driveActivity.handleDriveError(e, 5);
	}
}
