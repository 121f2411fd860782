/*
 * Provider paths for job_record rows; the callbacks append a record id to jobRecordUri.
 */
package lc.st.google;

import android.net.Uri;

public final class JobRecordUris {
	public static Uri jobRecordUri = Uri.withAppendedPath(ProviderUris.contentUri, "job_record");
	public static final String[] jobRecordColumns = { "id", "calendar_action" };
}
