package lc.st.google;

import android.content.ContentResolver;
import android.content.Context;

import java.io.IOException;
import java.util.Map;

import app.ui.DebugLog;

/**
 * One queued change. type 1 is insert, 2 is delete and 3 is update. time holds the local record id
 * (the action id for deletes). It is both the batch key and the job_record path segment used by
 * the callbacks.
 */
final class PendingChange {
	/**
	 * putAndFlush sends the batch once it holds this many changes.
	 */
	public static int batchSize = 100;
	
	com.google.a.b.a.a.e event; // normally filled except for deletes
	long time;
	String id;
	int type;
	
	private PendingChange() {
		
	}
	
	public static PendingChange forUpdate(final com.google.a.b.a.a.e event, final long time) {
		final PendingChange result = new PendingChange();
		result.event = event;
		result.id = event.id;
		result.type = 3; // update
		result.time = time;
		return result;
	}
	
	public static PendingChange forDelete(final String eventId, final long time) {
		final PendingChange result = new PendingChange();
		result.id = eventId;
		result.type = 2; // delete
		result.time = time;
		return result;
	}
	
	public static PendingChange forInsert(final com.google.a.b.a.a.e event, final long time) {
		final PendingChange result = new PendingChange();
		result.event = event;
		result.id = event.id;
		result.time = time;
		result.type = 1; // insert
		return result;
	}

	public static void putAndFlush(Context context, String accountName, ContentResolver resolver, final com.google.a.b.a.a_2 client, final String calendarId, Map<Long, PendingChange> batch, PendingChange change) throws IOException {
		// Any earlier change with the same key is replaced.
		batch.put(change.time, change);
		flushBatch(context, accountName, resolver, client, calendarId, batch, false);
	}
	
	/**
	 * Without flush and below batchSize, it does nothing and returns false. Otherwise it sends
	 * everything queued, clears the map and returns true.
	 */
	public static boolean flushBatch(Context context, String accountName, ContentResolver resolver, final com.google.a.b.a.a_2 client, final String calendarId, Map<Long, PendingChange> batch, boolean flush) throws IOException {
		String[] accountArgs = { accountName };
		if (!flush && batch.size() < PendingChange.batchSize)
			return false;
		com.google.a.a.b.a.b_2 batchRequest = new com.google.a.a.b.a.b_2(client.b.a);
		// The batch endpoint is the client's base path with "batch" appended.
		batchRequest.a = new com.google.a.a.c.i(String.valueOf(client.c).concat("batch"));
		for (PendingChange change : batch.values()) {
			// Both callbacks are built for every change, but only the one matching its type is
			// used.
			final InsertUpdateCallback insertUpdateCallback = new InsertUpdateCallback(change, accountName, resolver, accountArgs, context, client, calendarId);
			final DeleteCallback deleteCallback = new DeleteCallback(resolver, change, accountArgs);

			switch(change.type) {
				case 1: {// insert!
					if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Queuing insert.");
					client.e().a(calendarId, change.event).a("id").a(batchRequest, insertUpdateCallback);
					break;
				}
				case 2: {// delete
					if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Queuing deletion.");
					client.e().a(calendarId, change.id).a("id").a(batchRequest, deleteCallback);
					break;
				}
				case 3: {// update!
					if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Queuing update.");
					
					try {
						// Reads the current sequence synchronously, outside the batch, and sends a
						// value two above it. If the read throws this exception, the update goes
						// out without a sequence.
						final com.google.a.b.a.a.e e = client.e().b(calendarId, change.event.id).a("id, sequence").d();
						final Integer sequence = e.sequence;
						if (sequence != null)
							change.event.sequence = sequence.intValue() + 2;
					} catch (com.google.a.a.b.c.d exception) {
						/* ignore */
					}
					
					client.e().a(calendarId, change.event.id, change.event).a("id").a(batchRequest, insertUpdateCallback);
					break;
				}
			}
		}
		// An empty batch makes no network call.
		if (batchRequest.a() > 0) {
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Executing batch request with " + batchRequest.a() + " events.");
			batchRequest.b();
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Executed batch request.");
		}
		batch.clear();
		return true;
	}
}
