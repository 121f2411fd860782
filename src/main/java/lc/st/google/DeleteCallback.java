package lc.st.google;

import android.content.ContentResolver;

import app.ui.DebugLog;

/**
 * Removes the job_record row once the event is gone. 410 counts as gone. Any other error leaves
 * the row in place and is logged.
 */
final class DeleteCallback extends com.google.a.a.b.a.a.a_2 {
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
	public final void a(final Object v) {
		if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Successful event deletion " + this.change.id);
		resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(this.change.time)).build(), "calendar_account = ?", accountArgs);
	}

	@Override	
	public final void a(final com.google.a.a.b.c.a_2 err) {
		// the event is already gone
		if (err.code == 410) {
			resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(this.change.time)).build(), "calendar_account = ?", accountArgs);
		}
		else { 
			CalendarSyncAdapter.log.error("Unable to delete event " + this.change.id + ": " + err, null);
		}
	}

}
