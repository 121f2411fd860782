/*
 * Batch callback for one queued event deletion. When the server confirms the deletion, or answers
 * 410, the job_record row at the change's recordId is removed for this account. Any other error is
 * only logged, and the row is kept.
 */
package lc.st.google;

import android.content.ContentResolver;

import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;

import app.ui.DebugLog;

final class DeleteCallback extends JsonBatchCallback {
	final ContentResolver resolver;
	final PendingChange change;
	final String[] accountArgs;

	DeleteCallback(final ContentResolver resolver, final PendingChange change, String[] accountArgs) {
		super();
		this.resolver = resolver;
		this.change = change;
		this.accountArgs = accountArgs;
	}

	@Override
	public final void onSuccess(final Object v, final HttpHeaders responseHeaders) {
		if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Successful event deletion " + this.change.id);
		// recordId here is the action id, and the account filter keeps other accounts' rows
		// untouched.
		resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.recordId)).build(), "calendar_account = ?", accountArgs);
	}

	@Override	
	public final void onFailure(final GoogleJsonError err, final HttpHeaders responseHeaders) {
		// the event is already gone
		if (err.getCode() == 410) {
			resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.recordId)).build(), "calendar_account = ?", accountArgs);
		}
		else { 
			// Errors such as 404 end here, and the row stays in place.
			CalendarSyncAdapter.log.error("Unable to delete event " + this.change.id + ": " + err, null);
		}
	}

}
