/*
 * Pushes locally recorded work into a Google Calendar for each Google account that has automatic
 * sync on for the calendar provider authority. onPerformSync queries the pending rows and picks
 * the target calendar: first the stored calendar id, then a calendar holding the marker event, and
 * otherwise a newly created calendar with a marker. It then hands the open cursor to syncChanges.
 * syncChanges turns each row into an insert, update or delete and queues it through PendingChange.
 * The batch callbacks record each outcome in job_record rows for the account.
 */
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

import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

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

public class CalendarSyncAdapter extends AbstractThreadedSyncAdapter {

	/**
	 * "lc.st.pro" with its dots removed gives "lcstpro", the start of the marker event id and of
	 * every event id built by eventIdFor.
	 */
	public static final String authorityPrefix = "lc.st.pro".replaceAll("\\.", "");

	/**
	 * Shared logger, also used by the batch callbacks and PendingChange.
	 */
	static DebugLog log = DebugLog.forObject(CalendarSyncAdapter.class);

	/**
	 * Used only by buildEvent, to look up the current project and activity names.
	 */
	private final DataAccess titles;

	public CalendarSyncAdapter(final Context context) {
		// autoInitialize is true and allowParallelSyncs is false, so syncs for different accounts
		// are not run side by side by this adapter.
		super(context, true, false);
		this.titles = new DataAccess(new DatabaseHelper(context));
	}

	/**
	 * The "validRequest" flag set here is what lets onPerformSync go on when the features contain
	 * 672.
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

	/**
	 * The callbacks call this after removing a job_record row, so observers of the provider URI
	 * learn that the data changed.
	 */
	public static void notifyCalendarChanged(final Context context) {
		context.getContentResolver().notifyChange(ProviderUris.contentUri, null);
	}

	/**
	 * Uses the same filter as requestSyncForAccounts, but only collects the accounts and requests
	 * no sync.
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
		// When the features contain 672, only requests carrying "validRequest" true go on. Others,
		// including those with null extras, are cancelled for this account and authority.
		boolean freeVersion = settings.getFeatures().contains(Integer.valueOf(672));
		if (freeVersion && (extras == null || !extras.getBoolean("validRequest", false))) {
			log.debug("Automatic sync is disabled for free version.");
			ContentResolver.cancelSync(account, authority);
			return;
		}
		
		if (DebugLog.isLoggingEnabled()) log.debug("Performing calendar sync.");
		
		String[] args = { account.name };
		// Selects rows for this account or with no account yet, newest start first. args also
		// serves as the where arguments for the updates in syncChanges.
		final Cursor cursor = getContext().getContentResolver().query(WorkRecordContract.workRecordUri, WorkRecordContract.columns, "(calendar_account = ? or calendar_account is null)", args, "started desc");
		try {
			// This moves onto the first row, and syncChanges reads that row before advancing. An
			// empty result returns here, and the finally block still closes the cursor.
			if (!cursor.moveToNext()) {
				if (DebugLog.isLoggingEnabled()) log.debug("Nothing to sync.");
				return;
			}

			final String calendarName = getContext().getString(R.string.app_name);

			// OAuth2 credential with the calendar scope, bound below to the account being synced.
			final GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), Arrays.asList(new String[] { "https://www.googleapis.com/auth/calendar" }));
			credential.setSelectedAccountName(account.name);
			final Calendar.Builder calBuild = new Calendar.Builder(AndroidHttp.newCompatibleTransport(), new JacksonFactory(), credential).setApplicationName(calendarName);
	        // The root URL comes from getRootUrl, so the preference also redirects the batch
	        // endpoint that PendingChange builds from client.getRootUrl().
	        final Calendar client = calBuild.setRootUrl(getRootUrl(getContext())).build();
	        
	        try {
		        com.google.api.services.calendar.model.Calendar chosenCalendar = null;
		        // Only the calendar ids are requested, since the loops below need nothing else.
		        final CalendarList feed = client.calendarList().list().setFields("items(id)").execute();
		        List<CalendarListEntry> list = feed.getItems();
		        // A calendar id stored for this account wins. The server's refusal while checking
		        // one entry is passed over and the loop goes on; a network or server error (5xx) ends
		        // the run, so that no second calendar is made.
		        for (final CalendarListEntry cle : list) {
		        	final String calendarId = cle.getId();
		        	try {
			        	String defaultCalendarId = settings.getGoogleCalendarId(account.name);
		        		if (defaultCalendarId != null && defaultCalendarId.equals(calendarId)) {
		        			// Fetching the calendar confirms that the stored id still exists and
		        			// can be reached before it is used.
		        			chosenCalendar = client.calendars().get(calendarId).setFields("id").execute();
		        			break;
		        		}
		        	} catch (Exception e) {
		        		if (e instanceof IOException && !(e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() < 500)) throw (IOException) e;
		        	}
		        }
		        if (chosenCalendar == null){
		        	// possibly first time, calendar could already exist on the server what should be chosen?
			        // check if there are calendars with a marker event, chose the first one
		        	for (CalendarListEntry cle : list) {
		        		final String calendarId = cle.getId();
		        		try {
		        			// Probes each calendar for the fixed id "lcstpromarker". A calendar
		        			// without it answers with an HTTP error below 500, which the catch
		        			// passes over, so the next calendar is tried.
		        			if (client.events().get(calendarId, authorityPrefix + "marker").setFields("id").execute() != null) {
		        	        	chosenCalendar = client.calendars().get(calendarId).setFields("id").execute();
		        	        	// Storing the id lets the first loop find this calendar directly
		        	        	// on later runs.
		        	        	settings.setGoogleCalendarId(account.name, chosenCalendar.getId());
		        	        	break;
		        			}
		        		} catch (Exception e) {
		        			if (e instanceof IOException && !(e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() < 500)) throw (IOException) e;
		        		}
		        	}
		        }
	        	if (chosenCalendar == null) {
		        	// first time try to insert the calendar
		        	com.google.api.services.calendar.model.Calendar newCalendar = new com.google.api.services.calendar.model.Calendar();
		        	newCalendar.setSummary(calendarName);
					if (DebugLog.isLoggingEnabled()) log.debug("Trying to insert new calendar.");
			        // The new calendar's id is all that is returned and used.
			        chosenCalendar = client.calendars().insert(newCalendar).setFields("id").execute();
			        
			        // insert marker event, so we know later which calendar to use
		        	Event marker = new Event();
		        	// The marker has a fixed id and lasts one minute from epoch 0 UTC; the probe
		        	// loop above finds calendars by this id.
		        	marker.setId(authorityPrefix + "marker");
		        	final EventDateTime start = new EventDateTime();
		        	start.setDateTime(new DateTime(0L));
		        	start.setTimeZone("UTC");
		        	marker.setStart(start);
		        	final EventDateTime end = new EventDateTime();
		        	end.setDateTime(new DateTime(DateUtils.MINUTE_IN_MILLIS));
		        	end.setTimeZone("UTC");
		        	marker.setEnd(end);
		        	marker.setSummary(getContext().getString(R.string.do_not_delete));
		        	client.events().insert(chosenCalendar.getId(), marker).execute();
					if (DebugLog.isLoggingEnabled()) log.debug("Calendar inserted.");
		        	// syncChanges reads this stored id to build event ids, so it must be saved
		        	// before that call.
		        	settings.setGoogleCalendarId(account.name, chosenCalendar.getId());
		        	
		        	// remove already synced items for this account as we want to have them synced once again.
		        	int result = getContext().getContentResolver().delete(JobRecordUris.jobRecordUri, "calendar_account = ?", new String[] { account.name });
		        	if (DebugLog.isLoggingEnabled()) log.debug("Deleted " + result + " existing items for " + account.name + ", because we want to have them synchronized again.");
		        }

				// Passes the cursor, already on its first row, together with the account filter
				// used for updates.
				syncChanges(cursor, client, chosenCalendar, account.name, "calendar_account = ?", args);
				
	        } catch (final UserRecoverableAuthIOException e) {
	        	// The exception carries the consent screen intent. FLAG_ACTIVITY_NEW_TASK is
	        	// needed because the sync context is not an Activity.
	        	final Intent intent = e.getIntent();
	        	intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} catch (IOException e) {
				// do not request a new sync
				com.b.a.h.a(e);
				// The error is logged and the run ends with no retry scheduled.
				log.error("Unable to sync right now. Won't request a new sync right now.", e);
			}
		} finally {
			// Runs on every path, including the early returns.
			cursor.close();
		}
	}

	/**
	 * Walks the cursor from its current row and queues one change per row into batch. putAndFlush
	 * sends the batch whenever it reaches PendingChange.batchSize, and the rest is sent at the
	 * end.
	 */
	private void syncChanges(final Cursor cursor, final Calendar client, final com.google.api.services.calendar.model.Calendar chosenCalendar, final String accountName, final String where, final String[] whereArgs) throws IOException {
		if (DebugLog.isLoggingEnabled()) log.debug("Querying the content resolver for changes.");
		final ContentResolver resolver = getContext().getContentResolver();
	    // The calendar id must already be stored by onPerformSync. Only its letters and digits are
	    // kept, so "abc_1@group" gives the prefix "abc1group".
	    final String calendarId = Settings2.getInstance(getContext()).getGoogleCalendarId(accountName);
		StringBuilder eventIdPrefix = new StringBuilder();
		for (char c : calendarId.toCharArray())
			if (Character.isLetter(c) || Character.isDigit(c)) eventIdPrefix.append(c);

		int counter = 0;
		HashMap<Long, PendingChange> batch = new HashMap<Long, PendingChange>();
		do {
			// Columns are read by position, in the order of WorkRecordContract.columns. A null
			// numeric column becomes -1, which the branches below treat as absent.
			final long id = cursor.isNull(0) ? -1 : cursor.getLong(0);
			final long jobId = cursor.isNull(1) ? -1 : cursor.getLong(1);
			final String jobName = cursor.getString(2);
			final long activityId = cursor.isNull(3) ? -1 : cursor.getLong(3);
			final String activityName = cursor.getString(4);
			final String comment = cursor.getString(5);
			// Start and stop are text parsed by WorkRepository.parseTimestamp, and null becomes
			// -1.
			final long started = cursor.isNull(6) ? -1 : WorkRepository.parseTimestamp(cursor.getString(6));
			final long stopped = cursor.isNull(7) ? -1 : WorkRepository.parseTimestamp(cursor.getString(7));
			final long calendarAction = cursor.isNull(8) ? -1 : cursor.getLong(8);
			
			// A work record with no positive start gets no event. With no action, a job_record row
			// is written so the record counts as handled; otherwise its pending action is cleared.
			// These rows are not counted.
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

			// A record with no action is an insert and an action with no record is a delete. When
			// both are set, the row is an update. When both are -1, nothing is queued, but the row
			// still counts.
			if (id != -1 && calendarAction == -1) {
				// insert new event
				final Event event = buildEvent(eventIdPrefix.toString(), id, jobId, jobName, activityId, activityName, comment, started, stopped);
				// Inserts are keyed by the work record id, so a later change for the same id
				// replaces this one in the batch.
				PendingChange.putAndFlush(getContext(), accountName, resolver, client, chosenCalendar.getId(), batch, PendingChange.forInsert(event, id));
			} else if (id == -1 && calendarAction != -1) {
				// delete
				PendingChange.putAndFlush(getContext(), accountName, resolver, client, chosenCalendar.getId(), batch, PendingChange.forDelete(eventIdFor(eventIdPrefix.toString()) + String.valueOf(calendarAction), calendarAction));
			}
			else if (id != -1 && calendarAction != -1) {
				// update
				final Event event = buildEvent(eventIdPrefix.toString(), id, jobId, jobName, activityId, activityName, comment, started, stopped);
				PendingChange.putAndFlush(getContext(), accountName, resolver, client, chosenCalendar.getId(), batch, PendingChange.forUpdate(event, id));
			}
			counter++;
		} while (cursor.moveToNext());

		// When exactly 100 rows were counted, another sync is requested for every enabled account.
		if (counter == 100) {
			requestSyncForAccounts(getContext());
		}

		// A forced flush sends whatever is left below the batch size.
		PendingChange.flushBatch(getContext(), accountName, resolver, client, chosenCalendar.getId(), batch, true);
		
		if (DebugLog.isLoggingEnabled()) log.debug("Synced " + counter + " items.");
	}
	
	/**
	 * Builds the event sent for an insert or update. Its id is eventIdFor(prefix) followed by the
	 * record id, and names from the database are preferred over the names in the row.
	 */
	private Event buildEvent(String eventIdPrefix, long id, long jobId, String jobName, long activityId, String activityName, String comment, long started, long stopped) {
		final Event event = new Event();
		event.setId(eventIdFor(eventIdPrefix) + String.valueOf(id));
		
		final String infoFromDatabase = titles.getProjectName(jobId);
		// The project name looked up by jobId wins; the cursor's job name is the fallback.
		final String job = infoFromDatabase != null ? infoFromDatabase : jobName;
		
		final StringBuilder summary = new StringBuilder(job);
		
		final String taskFromDatabase = titles.getActivityName(activityId);
		final String task = taskFromDatabase != null ? taskFromDatabase : activityName;

		// The summary becomes the job name, then a space and the task, when there is a task.
		if (task != null) summary.append(" ").append(task);
		// mark entries in progress
		if (stopped == -1) {
			// For example "Design Review (in progress...)" while stopped is still -1.
			summary.append(" (in progress...)");
		}
		event.setSummary(summary.toString());
		event.setDescription(comment);
		// Both ends use the device's default time zone.
		final TimeZone timeZone = TimeZone.getDefault();
		final EventDateTime start = new EventDateTime();
		start.setDateTime(new DateTime(started));
		start.setTimeZone(timeZone.getID());
		event.setStart(start);
		
		// For running events let the event end now, but at least one minute after the start
		long end;
		if (stopped == -1) {
			final long now = TimeUtils.currentTime();
			// If started is 09:00 and now is 09:00:20, end becomes 09:01. If now is 11:30, end
			// becomes 11:30.
			end = Math.max(started + DateUtils.MINUTE_IN_MILLIS, now);
			// but not more than a day
			if (end - started > DateUtils.DAY_IN_MILLIS) {
				// A record started 30 hours ago ends at started plus 24 hours instead.
				end = started + DateUtils.DAY_IN_MILLIS;		
			}
		} else {
			end = stopped;
		}
		
		final EventDateTime endTime = new EventDateTime();
		endTime.setDateTime(new DateTime(end));
		endTime.setTimeZone(timeZone.getID());
		event.setEnd(endTime);
		
		return event;
	}

	private String eventIdFor(String eventIdPrefix) {
		final Settings2 settings = Settings2.getInstance(getContext());
		// "lcstpro", then the settings uuid, then the calendar-derived prefix. The same prefix is
		// used for inserts, updates and deletes, so an id stays stable for a given calendar.
		return authorityPrefix + settings.getUuid() + eventIdPrefix;
	}

	/**
	 * The calendar service's root URL: the setting "googleCalendarRootUrl" (for example a local
	 * replacement of the service in tests), by default the real service.
	 */
	static String getRootUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("googleCalendarRootUrl", Calendar.DEFAULT_ROOT_URL);
	}
	
}
