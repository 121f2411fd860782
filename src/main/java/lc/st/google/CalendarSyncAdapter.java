package lc.st.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.google.a.a.f.u;
import com.google.a.b.a.a.m;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import app.ui.DebugLog;
import app.ui.Settings2;
import app.ui.TimeUtils;
import app.core.DataAccess;
import app.core.DatabaseHelper;
import app.core.WorkRepository;
import lc.st.pro.R;

/**
 * Mirrors one Google account's work records into a calendar. Each record that has been sent gets a
 * row in job_record, so later runs only send changes.
 */
public class CalendarSyncAdapter extends AbstractThreadedSyncAdapter {

	/**
	 * Strips the dots, giving "lcstpro". It starts every event id built here and the marker id.
	 */
	public static final String authorityPrefix = "lc.st.pro".replaceAll("\\.", "");

	static DebugLog log = DebugLog.forObject(CalendarSyncAdapter.class);

	private final DataAccess titles;

	/**
	 * Auto-initialization is on and parallel syncs are off, so runs for different accounts never
	 * overlap.
	 */
	public CalendarSyncAdapter(final Context context) {
		super(context, true, false);
		this.titles = new DataAccess(new DatabaseHelper(context));
	}

	/**
	 * Asks only accounts that have automatic sync on for the provider. The "validRequest" extra
	 * marks the request as the app's own, which onPerformSync needs when feature 672 is present.
	 */
	public static void requestSyncForAccounts(final Context context) {
		final AccountManager accountManager = AccountManager.get(context);
		final Account[] accounts = accountManager.getAccountsByType("com.google");

		for (final Account account : accounts) {
		
			if (ContentResolver.getSyncAutomatically(account, "lc.st.pro.google.calendar.provider")) {
				if (DebugLog.isLoggingEnabled()) log.debug("Requesting sync for account " + account.name);
				final Bundle bundle = new Bundle();
				bundle.putBoolean("validRequest", true);
				ContentResolver.requestSync(account, "lc.st.pro.google.calendar.provider", bundle);
			}
		}
	}

	public static void notifyCalendarChanged(final Context context) {
		context.getContentResolver().notifyChange(ProviderUris.contentUri, null);
	}

	/**
	 * Returns a set, so account order is not kept.
	 */
	public static Collection<Account> getSyncEnabledAccounts(final Context context) {
		final AccountManager accountManager = AccountManager.get(context);
		final Account[] accounts = accountManager.getAccountsByType("com.google");
		final Collection<Account> accountList = new HashSet<Account>();

		for (final Account account : accounts) {
		
			if (ContentResolver.getSyncAutomatically(account, "lc.st.pro.google.calendar.provider")) {
				accountList.add(account);
			}
		}
		
		return accountList;
	}

	@Override
	public void onPerformSync(	final Account account, final Bundle extras, final String authority,
								final ContentProviderClient provider, final SyncResult syncResult) {
		
		Settings2 settings = Settings2.getInstance(getContext());
		// When the features contain 672, only requests carrying validRequest go through. Syncs
		// started without that extra are cancelled right away.
		boolean freeVersion = settings.getFeatures().contains(Integer.valueOf(672));
		if (freeVersion && (extras == null || !extras.getBoolean("validRequest", false))) {
			log.debug("Automatic sync is disabled for free version.");
			ContentResolver.cancelSync(account, authority);
			return;
		}
		
		if (DebugLog.isLoggingEnabled()) log.debug("Performing calendar sync.");
		
		String[] args = { account.name };
		// This account's rows, newest first. syncChanges expects the cursor to already be on the
		// first row.
		final Cursor cursor = getContext().getContentResolver().query(WorkRecordContract.workRecordUri, WorkRecordContract.columns, "calendar_account = ?", args, "started desc");
		try {
			// An empty result ends the run before any credential or network work. The finally
			// block still closes the cursor.
			if (!cursor.moveToNext()) {
				if (DebugLog.isLoggingEnabled()) log.debug("Nothing to sync.");
				return;
			}

			final String calendarName = getContext().getString(R.string.app_name);

			// The credential asks for the full calendar scope and acts for this account only.
			final com.google.a.a.b.b.a.b.a.a_2 credential = com.google.a.a.b.b.a.b.a.a_2.a(getContext(), Arrays.asList(new String[] { "https://www.googleapis.com/auth/calendar" }));
			credential.a(account.name);
			final com.google.a.b.a.b_2 calBuild = new com.google.a.b.a.b_2(com.google.a.a.a.a.a.a_2.a(), new com.google.a.a.d.a.a_2(), credential).g(calendarName);
	        final com.google.a.b.a.a_2 client = new com.google.a.b.a.a_2(calBuild);
	        
	        try {
		        com.google.a.b.a.a.a_2 chosenCalendar = null;
		        final com.google.a.b.a.a.b_2 feed = (com.google.a.b.a.a.b_2) new com.google.a.b.a.c_2(client).a().a("items(id)").d();
		        List<com.google.a.b.a.a.c_2> list = feed.items;
		        // A calendar id stored for this account wins. A failure while checking one entry
		        // is swallowed and the loop goes on.
		        for (final com.google.a.b.a.a.c_2 cle : list) {
		        	final String calendarId = cle.id;
		        	try {
			        	String defaultCalendarId = settings.getGoogleCalendarId(account.name);
		        		if (defaultCalendarId != null && defaultCalendarId.equals(calendarId)) {
		        			chosenCalendar = client.d().a(calendarId).a("id").d();
		        			break;
		        		}
		        	} catch (Exception e) {
		        	}
		        }
		        if (chosenCalendar == null){
		        	// possibly first time, calendar could already exist on the server what should be chosen?
			        // check if there are calendars with a marker event, chose the first one
		        	for (com.google.a.b.a.a.c_2 cle : list) {
		        		final String calendarId = cle.id;
		        		try {
		        			// The marker id is fixed, so a calendar holding it was created by this
		        			// app earlier. Its id is then stored for the account.
		        			if ((com.google.a.b.a.a.e) client.e().b(calendarId, authorityPrefix + "marker").a("id").d() != null) {
		        	        	chosenCalendar = client.d().a(calendarId).a("id").d();
		        	        	settings.setGoogleCalendarId(account.name, chosenCalendar.id);
		        	        	break;
		        			}
		        		} catch (Exception e) {			
		        		}
		        	}
		        }
	        	if (chosenCalendar == null) {
		        	// first time try to insert the calendar
		        	com.google.a.b.a.a.a_2 newCalendar = new com.google.a.b.a.a.a_2();
		        	newCalendar.summary = calendarName;
					if (DebugLog.isLoggingEnabled()) log.debug("Trying to insert new calendar.");
			        chosenCalendar = client.d().a(newCalendar).a("id").d();
			        
			        // insert marker event, so we know later which calendar to use
		        	com.google.a.b.a.a.e marker = new com.google.a.b.a.a.e();
		        	marker.id = authorityPrefix + "marker";
		        	final m start;
		        	start = new m();
		        	// The marker covers the first minute of the epoch in UTC (0 to 60000 ms), well
		        	// away from real entries.
		        	start.dateTime = new u(0L);
		        	start.timeZone = "UTC";
		        	marker.start = start;
		        	final m end;
		        	end = new m();
		        	end.dateTime = new u(60 * 1000L);
		        	end.timeZone = "UTC";
		        	marker.end = end;
		        	marker.summary = getContext().getString(R.string.do_not_delete);
		        	client.e().a(chosenCalendar.id, marker).d();
					if (DebugLog.isLoggingEnabled()) log.debug("Calendar inserted.");
		        	// The id is stored only after both the calendar and the marker were created.
		        	settings.setGoogleCalendarId(account.name, chosenCalendar.id);
		        	
		        	// remove already synced items for this account as we want to have them synced once again.
		        	int result = getContext().getContentResolver().delete(JobRecordUris.jobRecordUri, "calendar_account = ?", new String[] { account.name });
		        	if (DebugLog.isLoggingEnabled()) log.debug("Deleted " + result + " existing items for " + account.name + ", because we want to have them synchronized again.");
		        }

				syncChanges(cursor, client, chosenCalendar, account.name, "calendar_account = ?", args);
				
	        } catch (final com.google.a.a.b.b.a.b.a.e e) {
	        	// The exception carries an Intent asking the user for access. NEW_TASK is required
	        	// because a sync adapter has no activity to start it from.
	        	final Intent intent = e.b().a();
	        	intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} catch (IOException e) {
				// do not request a new sync
				com.b.a.h.a(e);
				// syncResult is left untouched, so no error is reported for this run.
				log.error("Unable to sync right now. Won't request a new sync right now.", e);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reads rows with a do-while because the caller already moved to the first row. Null id, job,
	 * activity, time or action columns become -1.
	 */
	private void syncChanges(final Cursor cursor, final com.google.a.b.a.a_2 client, final com.google.a.b.a.a.a_2 chosenCalendar, final String accountName, final String where, final String[] whereArgs) throws IOException {
		if (DebugLog.isLoggingEnabled()) log.debug("Querying the content resolver for changes.");
		final ContentResolver resolver = getContext().getContentResolver();
	    // The stored id must be non-null here, because onPerformSync saved it. Only letters and
	    // digits are kept, so "ab_1@group" becomes "ab1group".
	    final String calendarId = Settings2.getInstance(getContext()).getGoogleCalendarId(accountName);
		StringBuilder eventIdPrefix = new StringBuilder();
		for (char c : calendarId.toCharArray())
			if (Character.isLetter(c) || Character.isDigit(c)) eventIdPrefix.append(c);

		int counter = 0;
		HashMap<Long, PendingChange> batch = new HashMap<Long, PendingChange>();
		do {
			final long id = cursor.isNull(0) ? -1 : cursor.getLong(0);
			final long jobId = cursor.isNull(1) ? -1 : cursor.getLong(1);
			final String jobName = cursor.getString(2);
			final long activityId = cursor.isNull(3) ? -1 : cursor.getLong(3);
			final String activityName = cursor.getString(4);
			final String comment = cursor.getString(5);
			final long started = cursor.isNull(6) ? -1 : WorkRepository.parseTimestamp(cursor.getString(6));
			final long stopped = cursor.isNull(7) ? -1 : WorkRepository.parseTimestamp(cursor.getString(7));
			final long calendarAction = cursor.isNull(8) ? -1 : cursor.getLong(8);
			
			// A row with no start time is never sent. It is either marked as synced or has its
			// pending action cleared. The continue skips the counter.
			if (started <= 0 && id != -1) {
				ContentValues cv = new ContentValues();
				if (calendarAction == -1) {
					cv.put("calendar_account", accountName);
					resolver.insert(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(id)).build(), cv);
				} else {
					cv.putNull("calendar_action");
					resolver.update(JobRecordUris.jobRecordUri.buildUpon().appendPath(String.valueOf(calendarAction)).build(), cv, where, whereArgs);
				}
				continue;
			}

			// The null columns decide the action. A record without an action is inserted, an
			// action without a record is deleted, and both together mean an update. If neither is
			// set, the row is only counted.
			if (id != -1 && calendarAction == -1) {
				// insert new event
				final com.google.a.b.a.a.e event = buildEvent(eventIdPrefix.toString(), id, jobId, jobName, activityId, activityName, comment, started, stopped);
				// The record id is the batch key, so a later change for the same record replaces
				// the earlier one.
				PendingChange.putAndFlush(getContext(), accountName, resolver, client, chosenCalendar.id, batch, PendingChange.forInsert(event, id));
			} else if (id == -1 && calendarAction != -1) {
				// delete
				PendingChange.putAndFlush(getContext(), accountName, resolver, client, chosenCalendar.id, batch, PendingChange.forDelete(eventIdFor(eventIdPrefix.toString()) + String.valueOf(calendarAction), calendarAction));
			}
			else if (id != -1 && calendarAction != -1) {
				// update
				final com.google.a.b.a.a.e event = buildEvent(eventIdPrefix.toString(), id, jobId, jobName, activityId, activityName, comment, started, stopped);
				PendingChange.putAndFlush(getContext(), accountName, resolver, client, chosenCalendar.id, batch, PendingChange.forUpdate(event, id));
			}
			counter++;
		} while (cursor.moveToNext());

		// Only a count of exactly 100, matching batchSize, requests another sync.
		if (counter == 100) {
			requestSyncForAccounts(getContext());
		}

		// Forces out whatever is left, even fewer than batchSize changes.
		PendingChange.flushBatch(getContext(), accountName, resolver, client, chosenCalendar.id, batch, true);
		
		if (DebugLog.isLoggingEnabled()) log.debug("Synced " + counter + " items.");
	}
	
	/**
	 * The event id is the account prefix plus the record id. Resending a record therefore hits the
	 * same event. Names from the database take precedence over the cursor's copies.
	 */
	private com.google.a.b.a.a.e buildEvent(String eventIdPrefix, long id, long jobId, String jobName, long activityId, String activityName, String comment, long started, long stopped) {
		final com.google.a.b.a.a.e event = new com.google.a.b.a.a.e();
		event.id = eventIdFor(eventIdPrefix) + String.valueOf(id);
		
		final String infoFromDatabase = titles.getProjectName(jobId);
		final String job = infoFromDatabase != null ? infoFromDatabase : jobName;
		
		final StringBuilder summary = new StringBuilder(job);
		
		final String taskFromDatabase = titles.getActivityName(activityId);
		final String task = taskFromDatabase != null ? taskFromDatabase : activityName;

		if (task != null) summary.append(" ").append(task);
		// mark entries in progress
		if (stopped == -1) {
			summary.append(" (in progress...)");
		}
		event.summary = summary.toString();
		event.description = comment;
		final TimeZone timeZone = TimeZone.getDefault();
		final m start;
		start = new m();
		start.dateTime = new u(started);
		start.timeZone = timeZone.getID();
		event.start = start;
		
		// For running events let the event end now, but at least one minute after the start
		long end;
		if (stopped == -1) {
			final long now = TimeUtils.currentTime();
			// Example: start 10:00, now 10:00:30, end 10:01. If now is 11:00 the next day, the end
			// is capped at 10:00 that day.
			end = Math.max(started + 60*1000L, now);
			// but not more than a day
			if (end - started > 24 * 60 * 60 * 1000L) {
				end = started + 24 * 60 * 60 * 1000L;		
			}
		} else {
			end = stopped;
		}
		
		final m endTime;
		endTime = new m();
		endTime.dateTime = new u(end);
		endTime.timeZone = timeZone.getID();
		event.end = endTime;
		
		return event;
	}

	/**
	 * Example: "lcstpro" plus the uuid plus the given prefix. The parameter receives the
	 * letter-and-digit prefix, not a raw calendar id.
	 */
	private String eventIdFor(String calendarId) {
		final Settings2 settings = Settings2.getInstance(getContext());
		return authorityPrefix + settings.getUuid() + calendarId;
	}
	
}
