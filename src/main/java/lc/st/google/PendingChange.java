/*
 * Queues calendar changes keyed by local id and sends them together in one batch request.
 * putAndFlush adds a change and sends the batch once it holds batchSize entries. flushBatch with
 * flush true sends any rest. Each entry gets a callback that updates job_record when the server
 * answers.
 */
package lc.st.google;

import android.content.ContentResolver;
import android.content.Context;

import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;

import java.io.IOException;
import java.util.Map;

import app.ui.DebugLog;

/**
 * One queued change. type 1 is insert, 2 is delete and 3 is update. recordId holds the local record id
 * (the action id for deletes). It is both the batch key and the job_record path segment used by
 * the callbacks.
 */
final class PendingChange {
	/**
	 * Flush threshold checked by flushBatch; it is not final, so it can be changed at run time.
	 */
	public static int batchSize = 100;
	
	Event event; // normally filled except for deletes
	long recordId;
	String id;
	int type;
	
	private PendingChange() {
		
	}
	
	public static PendingChange forUpdate(final Event event, final long recordId) {
		final PendingChange result = new PendingChange();
		result.event = event;
		result.id = event.getId();
		result.type = 3; // update
		result.recordId = recordId;
		return result;
	}
	
	public static PendingChange forDelete(final String eventId, final long recordId) {
		final PendingChange result = new PendingChange();
		result.id = eventId;
		result.type = 2; // delete
		result.recordId = recordId;
		return result;
	}
	
	public static PendingChange forInsert(final Event event, final long recordId) {
		final PendingChange result = new PendingChange();
		result.event = event;
		result.id = event.getId();
		result.recordId = recordId;
		result.type = 1; // insert
		return result;
	}

	public static void putAndFlush(Context context, String accountName, ContentResolver resolver, final Calendar client, final String calendarId, Map<Long, PendingChange> batch, PendingChange change) throws IOException {
		// Changes with the same recordId replace earlier queued changes.
		batch.put(change.recordId, change);
		flushBatch(context, accountName, resolver, client, calendarId, batch, false);
	}
	
	public static boolean flushBatch(Context context, String accountName, ContentResolver resolver, final Calendar client, final String calendarId, Map<Long, PendingChange> batch, boolean flush) throws IOException {
		String[] accountArgs = { accountName };
		// For example, with 99 changes queued and flush false, nothing is sent and false is
		// returned.
		if (!flush && batch.size() < PendingChange.batchSize)
			return false;
		// Same transport and initializer as the client, so the batched calls carry the same
		// credential.
		BatchRequest batchRequest = new BatchRequest(client.getRequestFactory().getTransport(), client.getRequestFactory().getInitializer());
		// The batch endpoint is the client's root URL with "batch" appended, so it follows the
		// getRootUrl preference.
		batchRequest.setBatchUrl(new GenericUrl(String.valueOf(client.getRootUrl()).concat("batch")));
		for (PendingChange change : batch.values()) {
			// Both callbacks are built for each change, but only the one matching the change type
			// is queued.
			final InsertUpdateCallback insertUpdateCallback = new InsertUpdateCallback(change, accountName, resolver, accountArgs, context, client, calendarId);
			final DeleteCallback deleteCallback = new DeleteCallback(resolver, change, accountArgs);

			switch(change.type) {
				case 1: {// insert!
					if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Queuing insert.");
					client.events().insert(calendarId, change.event).setFields("id").queue(batchRequest, insertUpdateCallback);
					break;
				}
				case 2: {// delete
					if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Queuing deletion.");
					client.events().delete(calendarId, change.id).setFields("id").queue(batchRequest, deleteCallback);
					break;
				}
				case 3: {// update!
					if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Queuing update.");
					
					try {
						// The current sequence is read synchronously before queuing, and the
						// update is sent with that value plus 2, so 3 becomes 5. A JSON error
						// response skips this step, and the update goes out unchanged. Other
						// IOExceptions reach onPerformSync.
						final Event e = client.events().get(calendarId, change.event.getId()).setFields("id, sequence").execute();
						final Integer sequence = e.getSequence();
						if (sequence != null)
							change.event.setSequence(sequence.intValue() + 2);
					} catch (GoogleJsonResponseException exception) {
						/* ignore */
					}
					
					client.events().update(calendarId, change.event.getId(), change.event).setFields("id").queue(batchRequest, insertUpdateCallback);
					break;
				}
			}
		}
		// Types other than 1 to 3 queue nothing, and an empty batch is not sent.
		if (batchRequest.size() > 0) {
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Executing batch request with " + batchRequest.size() + " events.");
			batchRequest.execute();
			if (DebugLog.isLoggingEnabled()) CalendarSyncAdapter.log.debug("Executed batch request.");
		}
		// Cleared whether each change succeeded or failed; the callbacks have already run during
		// execute.
		batch.clear();
		return true;
	}
}
