package lc.st.google;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import app.ui.DebugLog;

/**
 * Handles each batched insert or update result and keeps job_record in step with the calendar.
 */
final class InsertUpdateCallback extends com.google.a.a.b.a.a.a_2 {
	final PendingChange change;
	final String accountName;
	final ContentResolver resolver;
	final String[] accountArgs;
	final Context context;
	final com.google.a.b.a.a_2 client;
	final String calendarId;

	InsertUpdateCallback(final PendingChange change, String accountName, ContentResolver resolver, String[] accountArgs, Context context, com.google.a.b.a.a_2 client, String calendarId) {
		this.change = change;
		this.accountName = accountName;
		this.resolver = resolver;
		this.accountArgs = accountArgs;
		this.context = context;
		this.client = client;
		this.calendarId = calendarId;
	}

	@Override
	public final void a(final Object result) {
		final com.google.a.b.a.a.e eventResult = (com.google.a.b.a.a.e) result;
		if (change.type == 1) {// insert
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Successful event insertion " + eventResult.id + ", " + eventResult.start + ".");
			final ContentValues cv = new ContentValues();
			cv.put("calendar_account", accountName);
			resolver.insert(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.time)).build(), cv);
		} else if (change.type == 3) {// update
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Successful event update " + eventResult.id + ", " + eventResult.start + ".");
			final ContentValues cv = new ContentValues();
			cv.putNull("calendar_action");
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Updating existing job item.");
			resolver.update(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(change.time)).build(), cv, "calendar_account = ?", accountArgs);
		}
	}

	@Override	
	public final void a(final com.google.a.a.b.c.a_2 err) {
		boolean handled = true;
		if (this.change.type == 1) {// insert
			// if we get insertion conflicts insert a record in the job_record so that the event won't be
			// synced once again
			if (err.code == 409) {
				if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Event " + this.change.id + ", " + this.change.event.start + " already exists, will ignore it.");
				final ContentValues cv = new ContentValues();
				cv.put("calendar_account", accountName);
				resolver.insert(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(this.change.time)).build(), cv);
			}
			else {
				handled = false;
			}
		} else if (this.change.type == 3) {// update
			if (err.code == 404 || err.code == 410) {
				if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Event " + this.change.id + ", " + this.change.event.start + " does not exist, will schedule it for creation next time");
				// remove the job record entry so the event gets created again
				resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(this.change.time)).build(), "calendar_account = ?", accountArgs);
				CalendarSyncAdapter.notifyCalendarChanged(context);
			} else if (err.code == 400) {
				if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Event " + this.change.id + ", " + this.change.event.start + " cannot be updated, will schedule it for creation next time: " + err);
				try {
					// delete the event so that it gets created again
					client.e().a(calendarId, this.change.id).d();
					resolver.delete(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(this.change.time)).build(), "calendar_account = ?", accountArgs);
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
