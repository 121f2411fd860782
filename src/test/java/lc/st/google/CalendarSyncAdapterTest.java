/*
 * Runs CalendarSyncAdapter end to end against a LocalCalendarServer, which records each request as
 * a string in server.requests and keeps calendars and events in maps. Each test calls setUp with
 * the accounts to enable, adds works through the repository, runs sync, then compares three views:
 * the events on the server (held), the work_job bookkeeping rows (recorded) and the work table
 * (works). A further sync with nothing changed must add no request. stopServer puts the static
 * PendingChange.batchSize back to 100, so a size lowered by one test does not reach the next.
 */
package lc.st.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.api.services.calendar.model.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import app.core.DatabaseHelper;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.Work;
import app.core.WorkRepository;
import app.ui.Settings2;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.stubs.LocalCalendarServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The calendar sync against the local stand-in of the calendar service. */
public class CalendarSyncAdapterTest extends AppTestCase {
    /**
     * The sync authority under which setUp turns automatic sync on and sync runs the adapter; it
     * also keys the sync status read in sync.
     */
    static final String AUTHORITY = "lc.st.pro.google.calendar.provider";
    /**
     * Base start time in epoch milliseconds; works are placed whole hours after it (7200000 ms is
     * 2 h, 14400000 ms is 4 h).
     */
    static final long T0 = 1_600_000_000_000L;
    final Application app = RuntimeEnvironment.getApplication();
    final Account ann = new Account("ann@example.com", "com.google");
    final Account bob = new Account("bob@example.com", "com.google");
    /**
     * Used only for raw read queries of the work and work_job tables; closed in stopServer.
     */
    final DatabaseHelper db = new DatabaseHelper(app);
    LocalCalendarServer server;
    WorkRepository repo;
    Project project;

    @After
    public void stopServer() {
        // server is still null when a test fails before setUp has run.
        if (server != null) server.stop();
        PendingChange.batchSize = 100;
        db.close();
    }

    /** The stand-in server, the accounts with sync on, and a project of the test's own. */
    private void setUp(Account... accounts) throws Exception {
        server = new LocalCalendarServer();
        // Points the app at the local server through the googleCalendarRootUrl default preference;
        // commit writes it synchronously.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("googleCalendarRootUrl", server.getRootUrl()).commit();
        for (Account account : accounts) {
            // Each account is added to the shadow AccountManager and gets automatic sync under
            // AUTHORITY; accounts not passed here stay unknown to it.
            shadowOf(AccountManager.get(app)).addAccount(account);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        }
        repo = WorkRepository.getInstance(app);
        // The project is created on the repository's executor, and its id and name are used by
        // every work addWork saves.
        project = repo.callOnExecutor(new ProjectCreateTask(repo, "Writing", 0, new ArrayList<>()));
    }

    private long addWork(long start, String note) {
        // Id -1 makes this a new work, one hour long (3600000 ms); flushPending writes it so
        // works() can see it.
        repo.saveWork(new Work(-1, project.id, project.name, -1, null, start, start + 3600000L, note), null, true);
        repo.flushPending();
        // The highest id in the table is taken as the new work's id, which holds only while each
        // new row gets a higher id than those before.
        return works().last();
    }

    private TreeSet<Long> works() {
        TreeSet<Long> ids = new TreeSet<>();
        // Reads the table directly, so the result is what was persisted, not what the repository
        // holds in memory.
        try (Cursor c = db.getReadableDatabase().rawQuery("select id from work", null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    /** Requests a sync as the app does and runs it for each account, as the sync manager would. */
    private void sync(Account... accounts) {
        CalendarSyncAdapter.requestSyncForAccounts(app);
        CalendarSyncAdapter adapter = new CalendarSyncAdapter(app);
        for (Account account : accounts) {
            // The extras requestSyncForAccounts attached to each account's request; an empty
            // Bundle instead is what the first test uses for an automatic run that must be
            // cancelled.
            Bundle extras = ShadowContentResolver.getStatus(account, AUTHORITY).syncExtras;
            // No provider client is passed, and the SyncResult is new each run and never
            // inspected.
            adapter.onPerformSync(account, extras, AUTHORITY, null, new SyncResult());
        }
    }

    private String calendarOf(Account account) {
        // Null until the adapter has created a calendar for the account.
        return Settings2.getInstance(app).getGoogleCalendarId(account.name);
    }

    private Map<String, Event> events(Account account) {
        return server.events.get(calendarOf(account));
    }

    /** The app's event id: "lcstpro", the install's uuid, the calendar id's letters and digits. */
    private String prefix(Account account) {
        // Only letters and digits of the calendar id are kept, e.g. an id "a-b@c" contributes
        // "abc".
        return "lcstpro" + Settings2.getInstance(app).getUuid() + calendarOf(account).replaceAll("[^A-Za-z0-9]", "");
    }

    private Event event(Account account, long workId) {
        return events(account).get(prefix(account) + workId);
    }

    /** The work ids of the events held on the server per account (all events but the marker). */
    private Map<String, TreeSet<Long>> held(Account... accounts) {
        Map<String, TreeSet<Long>> held = new TreeMap<>();
        for (Account account : accounts) {
            // An account with no calendar yet gets no entry, so the comparison with recorded()
            // holds only if it has no rows either.
            if (calendarOf(account) == null) continue;
            for (String id : events(account).keySet()) {
                if (!id.equals("lcstpromarker")) {
                    // Every other event id must start with the account's prefix; the rest is
                    // parsed as the work id, e.g. prefix + "12" gives 12.
                    assertTrue(id, id.startsWith(prefix(account)));
                    held.computeIfAbsent(account.name, k -> new TreeSet<>()).add(Long.parseLong(id.substring(prefix(account).length())));
                }
            }
        }
        return held;
    }

    /** The bookkeeping rows with no pending action, per account. */
    private Map<String, TreeSet<Long>> recorded() {
        Map<String, TreeSet<Long>> rows = new TreeMap<>();
        try (Cursor c = db.getReadableDatabase().rawQuery("select id, calendar_account, calendar_action from work_job", null)) {
            while (c.moveToNext()) {
                // Fails on any row whose calendar_action is set, so recorded() also checks that
                // nothing was left queued; rows are grouped by calendar_account, which must equal
                // the account names used by held.
                assertTrue(c.isNull(2));
                rows.computeIfAbsent(c.getString(1), k -> new TreeSet<>()).add(c.getLong(0));
            }
        }
        return rows;
    }

    private int count(String request) {
        int n = 0;
        // A prefix match: "POST /batch" counts every batch post, and an events path counts every
        // insert into that calendar.
        for (String r : server.requests) if (r.startsWith(request)) n++;
        return n;
    }

    @Test
    public void firstRunCreatesCalendarAndMarkerThenSendsWorksInBatches() throws Exception {
        setUp(ann, bob);
        long first = addWork(T0, "first");
        addWork(T0 + 7200000L, "second");
        addWork(T0 + 14400000L, null);
        // Lowered after the three works exist and before the first sync, so they are sent in
        // batches of at most two.
        PendingChange.batchSize = 2;

        // An automatic sync of the free version (no validRequest) is cancelled before any request.
        new CalendarSyncAdapter(app).onPerformSync(ann, new Bundle(), AUTHORITY, null, new SyncResult());
        assertTrue(server.requests.isEmpty());

        // Both accounts have automatic sync on; the works may land on either account, which is why
        // held covers both.
        sync(ann, bob);
        String calendar = calendarOf(ann);
        assertEquals(app.getString(R.string.app_name), server.calendars.get(calendar).getSummary());
        Event marker = events(ann).get("lcstpromarker");
        assertEquals(app.getString(R.string.do_not_delete), marker.getSummary());
        // The marker starts at epoch zero.
        assertEquals(0L, marker.getStart().getDateTime().getValue());
        Event event = event(ann, first);
        assertEquals("Writing", event.getSummary());
        assertEquals("first", event.getDescription());
        assertEquals(T0, event.getStart().getDateTime().getValue());
        assertEquals(T0 + 3600000L, event.getEnd().getDateTime().getValue());

        // Every work was sent once, two to a batch; the server holds exactly what the rows record.
        int works = works().size();
        // Rounds up: three works at two per batch give (3 + 1) / 2 = 2 batches.
        assertEquals((works + 1) / 2, count("POST /batch"));
        // Inserts into this calendar, less the one for the marker, equal the number of works.
        assertEquals(works, count("POST /calendar/v3/calendars/" + calendar + "/events") - 1);
        Map<String, TreeSet<Long>> held = held(ann, bob);
        assertEquals(recorded(), held);
        TreeSet<Long> all = new TreeSet<>();
        for (TreeSet<Long> ids : held.values()) all.addAll(ids);
        // Together the accounts hold every work in the table exactly once per id.
        assertEquals(works(), all);

        // A run with nothing changed must send no request at all.
        int requests = server.requests.size();
        sync(ann, bob);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void editedWorkIsUpdatedAndDeletedWorkRemovedOnNextRun() throws Exception {
        setUp(ann);
        long edited = addWork(T0, "draft");
        long deleted = addWork(T0 + 7200000L, null);
        sync(ann);
        assertNotNull(event(ann, deleted));

        Work work = repo.getWork(edited);
        work.setDetails("final");
        work.setStop(T0 + 1800000L);
        repo.saveWork(work, null, true);
        repo.deleteWork(deleted);
        repo.flushPending();
        sync(ann);

        Event event = event(ann, edited);
        assertEquals("final", event.getDescription());
        assertEquals(T0 + 1800000L, event.getEnd().getDateTime().getValue());
        // After the one edit the event's sequence is 2.
        assertEquals(Integer.valueOf(2), event.getSequence());
        assertNull(event(ann, deleted));
        assertEquals(recorded(), held(ann));
        // The deleted work loses its bookkeeping row as well as its event.
        assertFalse(recorded().get(ann.name).contains(deleted));

        int requests = server.requests.size();
        sync(ann);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void calendarRemovedOnTheServerIsCreatedAgainWithAllWorks() throws Exception {
        setUp(ann);
        long edited = addWork(T0, null);
        sync(ann);
        String removed = calendarOf(ann);
        // The calendar leaves only the account's calendar list, keyed "local-token-" plus the
        // account name; server.calendars still holds it.
        server.calendarLists.get("local-token-" + ann.name).remove(removed);

        // The next change finds the calendar gone: a new one with its marker, where the update
        // fails (404) and the work's row is dropped; the run after sends every work again.
        Work work = repo.getWork(edited);
        work.setDetails("again");
        repo.saveWork(work, null, true);
        repo.flushPending();
        sync(ann);
        // A new calendar id is stored for the account.
        assertNotEquals(removed, calendarOf(ann));
        assertNotNull(events(ann).get("lcstpromarker"));
        sync(ann);

        assertEquals("again", event(ann, edited).getDescription());
        // The new calendar holds every work in the table.
        assertEquals(works(), held(ann).get(ann.name));
        assertEquals(recorded(), held(ann));
    }

    @Test
    public void serverErrorWhileLookingUpTheCalendarMakesNoSecondOne() throws Exception {
        setUp(ann);
        addWork(T0, null);
        sync(ann);
        String calendar = calendarOf(ann);
        long added = addWork(T0 + 7200000L, null);
        // The calendar's and the marker's look-ups fail for one run: the run stops, the next one
        // sends the new work to the same calendar.
        server.unavailable = "GET /calendar/v3/calendars/";
        sync(ann);
        server.unavailable = null;
        sync(ann);
        assertEquals(calendar, calendarOf(ann));
        // Exactly one calendar on the server: the failed look-up did not lead to a second one
        // being created.
        assertEquals(1, server.calendars.size());
        assertNotNull(event(ann, added));
        assertEquals(recorded(), held(ann));
    }
}
