/*
 * Batch callback shared by queued inserts (type 1) and updates (type 3); it runs while
 * PendingChange executes the batch. On success an insert adds a job_record row for the account,
 * and an update clears calendar_action. Failures that show the server differs from local state are
 * repaired locally. All other failures are logged as a warning.
 */
package lc.st.google;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;

import app.ui.DebugLog;

final class InsertUpdateCallback extends JsonBatchCallback {
	final PendingChange change;
	final String accountName;
	final ContentResolver resolver;
	final String[] accountArgs;
	final Context context;
	final Calendar client;
	final String calendarId;

	InsertUpdateCallback(final PendingChange change, String accountName, ContentResolver resolver, String[] accountArgs, Context context, Calendar client, String calendarId) {
		this.change = change;
		this.accountName = accountName;
		this.resolver = resolver;
		this.accountArgs = accountArgs;
		this.context = context;
		this.client = client;
		this.calendarId = calendarId;
	}

	@Override
	public final void onSuccess(final Object result, final HttpHeaders responseHeaders) {
		final Event eventResult = (Event) result;
		if (change.type == 1) {// insert
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Successful event insertion " + eventResult.getId() + ", " + eventResult.getStart() + ".");
			final ContentValues cv = new ContentValues();
			cv.put("calendar_account", accountName);
			// The path segment is the work record id, so this row marks that record as sent for
			// the account.
			resolver.insert(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.recordId)).build(), cv);
		} else if (change.type == 3) {// update
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Successful event update " + eventResult.getId() + ", " + eventResult.getStart() + ".");
			final ContentValues cv = new ContentValues();
			cv.putNull("calendar_action");
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Updating existing job item.");
			// Clearing calendar_action ends the pending update for this record and account.
			resolver.update(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.recordId)).build(), cv, "calendar_account = ?", accountArgs);
		}
	}

	@Override	
	public final void onFailure(final GoogleJsonError err, final HttpHeaders responseHeaders) {
		// Starts true; every path that does not repair anything sets it false, so the warning logs
		// err.
		boolean handled = true;
		if (this.change.type == 1) {// insert
			// if we get insertion conflicts insert a record in the job_record so that the event won't be
			// synced once again
			if (err.getCode() == 409) {
				if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Event " + this.change.id + ", " + this.change.event.getStart() + " already exists, will ignore it.");
				final ContentValues cv = new ContentValues();
				cv.put("calendar_account", accountName);
				resolver.insert(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.recordId)).build(), cv);
			}
			else {
				handled = false;
			}
		} else if (this.change.type == 3) {// update
			// A 404 or 410 means the event is gone. Removing the row lets the next sync treat the
			// record as an insert again, and observers of the provider URI are notified.
			if (err.getCode() == 404 || err.getCode() == 410) {
				if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Event " + this.change.id + ", " + this.change.event.getStart() + " does not exist, will schedule it for creation next time");
				// remove the job record entry so the event gets created again
				resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.recordId)).build(), "calendar_account = ?", accountArgs);
				CalendarSyncAdapter.notifyCalendarChanged(context);
			} else if (err.getCode() == 400) {
				if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Event " + this.change.id + ", " + this.change.event.getStart() + " cannot be updated, will schedule it for creation next time: " + err);
				// For a 400, the server event is first deleted with a synchronous call inside this
				// callback, and only then is the row dropped. If that delete fails, the row is
				// kept and the warning is logged.
				try {
					// delete the event so that it gets created again
					client.events().delete(calendarId, this.change.id).execute();
					resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.recordId)).build(), "calendar_account = ?", accountArgs);
					CalendarSyncAdapter.notifyCalendarChanged(context);
				} catch (Exception e) {
					CalendarSyncAdapter.log.error("Unable to delete event.", e);
					handled = false;
				}
			}
			else {
				handled = false;
			}
		} else {
			handled = false;
		}
		
		if (!handled) {
			CalendarSyncAdapter.log.warn("Sync error occured: " + err);
		}
	}

}
