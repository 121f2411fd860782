/*
 * Exercises the export screen end to end. open fixes the clock, closes the welcome dialog, clears
 * sample works, makes two tags and opens the export entry; ownWorks then stores three works in the
 * current week and one in the week before. export taps a format row and Export, checks the share
 * chooser and provider URI, and returns the file's bytes, which csv, jxl and a DOM parser read
 * back. The tests cover the week in three formats, a custom range with a tag filter, an empty and
 * a reversed range, and a write that fails because a folder sits at the target path.
 */
package lc.st.export;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import org.robolectric.Robolectric;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.core.Activity;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.SaveTagTask;
import app.core.Tag;
import app.core.Work;
import app.core.WorkRepository;
import app.starter.StarterActivity;
import jxl.Sheet;
import jxl.Workbook;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export through the drawer's export screen; the free version's odd-row text swap stays on. */
public class ExportFragmentTest extends AppTestCase {
    /**
     * Written instead of project and activity on every other record.
     */
    static final String SWAP = "Needs the cloud and export add-on";
    StarterActivity activity;
    ExportFragment fragment;
    WorkRepository repo;
    Tag client, internal;
    /**
     * Midnight at the start of the current week; work times and expected dates count from it.
     */
    long weekStart;

    /** Wed 2024-05-15 12:00; the app's weeks start on Sunday (US locale), so this week is May 12-18. */
    void open() throws Exception {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MAY, 15, 12, 0);
        setNow(c.getTimeInMillis());
        // The calendar keeps its cleared fields, so weekStart is exactly midnight.
        c.set(2024, Calendar.MAY, 12, 0, 0);
        weekStart = c.getTimeInMillis();
        activity = Robolectric.buildActivity(Tymr.class).setup().get();
        idle();
        // The first start shows the welcome dialog; "start playing" closes it.
        ((MaterialDialog) dialog().getDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        repo = WorkRepository.getInstance(activity);
        // The first start seeds sample works around now; only the test's own works should be exported.
        for (Work w : repo.getWorkList(weekStart - 7 * DAY, weekStart + 14 * DAY, null).works) {
            repo.deleteWork(w.id);
        }
        repo.flushPending();
        client = repo.callOnExecutor(new SaveTagTask(repo, new Tag(-1, "client", 1)));
        internal = repo.callOnExecutor(new SaveTagTask(repo, new Tag(-1, "internal", 2)));
        // Drawer position 6 opens the export screen.
        activity.drawerList.performItemClick(null, 6, 6);
        idle();
        fragment = activity.getExportFragment();
    }

    static final long HOUR = 3600000L, DAY = 24 * HOUR;

    Project project(String name, String... activities) {
        List<Activity> list = new ArrayList<>();
        for (String a : activities) {
            list.add(new Activity(-1, a, null));
        }
        // Each name becomes a new activity with id -1, in order, so index 0 in work is the first
        // name given.
        return repo.callOnExecutor(new ProjectCreateTask(repo, name, 1, list));
    }

    Work work(Project p, int activity, long start, long stop, String note, Tag... tags) {
        Work w = new Work(-1, p.id, p.name, p.activities.get(activity).id, p.activities.get(activity).name, start, stop, note);
        w.tags = new ArrayList<>(Arrays.asList(tags));
        repo.saveWork(w, null, true);
        repo.flushPending();
        return w;
    }

    void select(int period) {
        Spinner spinner = fragment.rootView.findViewById(R.id.export_period_spinner);
        // The tests use position 1 for this week and 5 for a custom range.
        spinner.setSelection(period);
        idle();
    }

    /** Taps the format's row and Export; returns the shared URI's content, read through the app's provider. */
    InputStream export(int formatLine, String mime) throws Exception {
        fragment.rootView.findViewById(formatLine).performClick();
        fragment.rootView.findViewById(R.id.export_action_bar_execute).performClick();
        runTasks();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mime, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's path is the export file's own name.
        assertEquals("content://lc.st.export.ExportFileProvider/" + fragment.exportFile.getName(), uri.toString());
        // Read whole and left open: closing the provider's stream needs java.io opened to Robolectric.
        return new ByteArrayInputStream(activity.getContentResolver().openInputStream(uri).readAllBytes());
    }

    static List<List<String>> csv(InputStream in) {
        // The \A delimiter makes the whole stream one token.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"') {
                StringBuilder field = new StringBuilder();
                // A quoted field runs to the first quote not followed by another; a doubled quote
                // adds one quote and skips its twin, so "Draft ""v1""" reads as Draft "v1".
                for (i++; !(text.charAt(i) == '"' && (i + 1 >= text.length() || text.charAt(i + 1) != '"')); i++) {
                    field.append(text.charAt(i));
                    if (text.charAt(i) == '"') {
                        i++;
                    }
                }
                row.add(field.toString());
            } else if (ch == '\n') {
                rows.add(row);
                row = new ArrayList<>();
            }
        }
        return rows;
    }

    List<Work> ownWorks() {
        Project alpha = project("Alpha", "Design", "Build");
        Project beta = project("Beta", "Review");
        // mon is one day after weekStart; the three works fall on it and the two days after.
        long mon = weekStart + DAY;
        List<Work> works = Arrays.asList(
                work(alpha, 0, mon + 9 * HOUR, mon + 10 * HOUR + 30 * 60000, "Draft \"v1\"", client),
                work(alpha, 1, mon + DAY + 13 * HOUR, mon + DAY + 15 * HOUR + 15 * 60000, null, client, internal),
                work(beta, 0, mon + 2 * DAY + 8 * HOUR, mon + 2 * DAY + 9 * HOUR + 45 * 60000, "Notes", internal));
        // Last week's work stays out of this week's export.
        work(beta, 0, weekStart - 2 * DAY, weekStart - 2 * DAY + HOUR, "old", internal);
        return works;
    }

    @Test
    public void exportsThisWeekAsCsvXlsAndXml() throws Exception {
        open();
        List<Work> works = ownWorks();
        select(1);
        DateFormat dateTime = DateFormat.getDateTimeInstance();
        // From the works: 09:00 to 10:30 is 1:30 or 1.5 h, 13:00 to 15:15 is 2:15 or 2.25 h, 08:00
        // to 09:45 is 1:45 or 1.75 h.
        String[] durations = { "1:30", "2:15", "1:45" }, hours = { "1.5", "2.25", "1.75" };
        // A work with two tags has them in one field, joined by a newline.
        String[] tags = { "client", "client\ninternal", "internal" };
        String[] notes = { "Draft \"v1\"", "", "Notes" };

        List<List<String>> rows = csv(export(R.id.export_csv_line, "text/csv"));
        // The file is named after the week's first and last day.
        assertEquals("swipetimes-2024.05.12-2024.05.18.csv", fragment.exportFile.getName());
        assertEquals(Arrays.asList("Project", "Activity", "Note", "Start", "End"), rows.get(0).subList(0, 5));
        // One header row plus one row per work; last week's work is absent.
        assertEquals(1 + works.size(), rows.size());
        for (int i = 0; i < works.size(); i++) {
            Work w = works.get(i);
            List<String> r = rows.get(i + 1);
            assertEquals(i % 2 == 1 ? SWAP : w.projectName, r.get(0));
            assertEquals(i % 2 == 1 ? SWAP : w.activityName, r.get(1));
            assertEquals(Arrays.asList(notes[i], dateTime.format(w.start), dateTime.format(w.stop)), r.subList(2, 5));
            // Columns 9 to 11 hold duration, decimal hours and tags.
            assertEquals(Arrays.asList(durations[i], hours[i], tags[i]), r.subList(9, 12));
        }

        Sheet sheet = Workbook.getWorkbook(export(R.id.export_excel_line, "application/vnd.ms-excel")).getSheet(0);
        assertEquals(1 + works.size(), sheet.getRows());
        for (int i = 0; i < works.size(); i++) {
            Work w = works.get(i);
            jxl.Cell[] r = sheet.getRow(i + 1);
            // The sheet counts its header row, so its odd rows are the 1st and 3rd works.
            assertEquals(i % 2 == 0 ? SWAP : w.projectName, r[0].getContents());
            assertEquals(i % 2 == 0 ? SWAP : w.activityName, r[1].getContents());
            assertEquals(notes[i], r[2].getContents());
            // Dates read back through local to undo jxl's time-zone shift.
            assertEquals(w.start, local(((jxl.DateCell) r[3]).getDate()));
            assertEquals(w.stop, local(((jxl.DateCell) r[4]).getDate()));
            assertEquals(fragment.dateFormatter.formatDuration(w.getDuration()).toString(), r[5].getContents());
            // Hours are compared as numbers with a small tolerance.
            assertEquals(Double.parseDouble(hours[i]), ((jxl.NumberCell) r[6]).getValue(), 1e-9);
            assertEquals(tags[i], r[7].getContents());
        }

        NodeList records = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(export(R.id.export_xml_line, "text/xml")).getElementsByTagName("record");
        assertEquals(works.size(), records.getLength());
        for (int i = 0; i < works.size(); i++) {
            Work w = works.get(i);
            Element r = (Element) records.item(i);
            assertEquals(dateTime.format(w.start), r.getAttribute("start"));
            assertEquals(dateTime.format(w.stop), r.getAttribute("end"));
            assertEquals(i % 2 == 1 ? SWAP : w.projectName, text(r, "project"));
            assertEquals(i % 2 == 1 ? SWAP : w.activityName, text(r, "activity"));
            assertEquals(notes[i], text(r, "notes"));
            NodeList tagNodes = r.getElementsByTagName("tag");
            List<String> names = new ArrayList<>();
            for (int t = 0; t < tagNodes.getLength(); t++) {
                names.add(tagNodes.item(t).getTextContent());
            }
            // Each tag is its own element, in the same order as in the CSV field.
            assertEquals(Arrays.asList(tags[i].split("\n")), names);
        }
    }

    /** Sets the date in the from (or until) field's date picker and confirms it. */
    void pickDate(int field, int day) {
        fragment.rootView.findViewById(field).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog().getDialog();
        // Year and month are fixed; only the day varies.
        picker.getDatePicker().updateDate(2024, Calendar.MAY, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
    }

    @Test
    public void exportsCustomPeriodFilteredByTag() throws Exception {
        open();
        List<Work> works = ownWorks();
        select(5);
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.export_from_until).getVisibility());
        pickDate(R.id.export_from, 13);
        pickDate(R.id.export_until, 15);
        // The until field shows weekStart plus three days in the short date format.
        assertEquals(fragment.dateFormatter.formatDateShort(weekStart + 3 * DAY), fragment.untilView.getText().toString());

        fragment.rootView.findViewById(R.id.export_tags).performClick();
        idle();
        MaterialDialog tagsDialog = (MaterialDialog) dialog().getDialog();
        ListView list = tagsDialog.getCustomView().findViewById(R.id.tags_dialog_list);
        // Row 0 is skipped and stays unchecked after picking "internal", as the next assertion
        // requires.
        for (int i = 1; i < list.getCount(); i++) {
            if (internal.equals(list.getItemAtPosition(i))) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        assertFalse(list.isItemChecked(0));
        tagsDialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("internal", ((TextView) fragment.rootView.findViewById(R.id.export_tags)).getText().toString());

        // The 13th's work has no "internal", the 10th's is before the period: the 14th's and 15th's are left.
        List<List<String>> rows = csv(export(R.id.export_csv_line, "text/csv"));
        assertEquals("swipetimes-2024.05.13-2024.05.15.csv", fragment.exportFile.getName());
        assertEquals(3, rows.size());
        // The remaining data rows hold the second and third works, compared by the start in column
        // 3.
        assertEquals(DateFormat.getDateTimeInstance().format(works.get(1).start), rows.get(1).get(3));
        assertEquals(DateFormat.getDateTimeInstance().format(works.get(2).start), rows.get(2).get(3));
    }

    @Test
    public void exportsEmptyPeriodAndUntilBeforeFromAsHeaderOnly() throws Exception {
        open();
        select(1);
        // With no works in this week, the CSV holds just its header.
        assertEquals(1, csv(export(R.id.export_csv_line, "text/csv")).size());

        ownWorks();
        select(5);
        // Nothing checks the order of the dates: from the 14th until the 13th (exclusive end: the
        // 14th, 0:00) matches no work, and the file is named after both days.
        pickDate(R.id.export_from, 14);
        pickDate(R.id.export_until, 13);
        assertEquals(1, csv(export(R.id.export_csv_line, "text/csv")).size());
        assertEquals("swipetimes-2024.05.14-2024.05.13.csv", fragment.exportFile.getName());
    }

    @Test
    public void customPeriodStartsAsTodayAndAFailedWriteSharesNothing() throws Exception {
        open();
        List<Work> works = ownWorks();
        select(5);
        // Left as shown, today to today: the 15th's work is exported.
        List<List<String>> rows = csv(export(R.id.export_csv_line, "text/csv"));
        // A range of a single day names the file with one date.
        assertEquals("swipetimes-2024.05.15.csv", fragment.exportFile.getName());
        assertEquals(2, rows.size());
        assertEquals(DateFormat.getDateTimeInstance().format(works.get(2).start), rows.get(1).get(3));

        // A folder stands where the file should be written: nothing is recorded or shared.
        assertTrue(new File(activity.getFilesDir(), "swipetimes-2024.05.15.xml/x").mkdirs());
        fragment.rootView.findViewById(R.id.export_xml_line).performClick();
        fragment.rootView.findViewById(R.id.export_action_bar_execute).performClick();
        runTasks();
        // After the failure exportFile is null and no chooser was started.
        assertNull(fragment.exportFile);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent();
    }

    /** jxl reads dates back as the local wall time in UTC. */
    static long local(java.util.Date date) {
        // Subtracting the zone's offset at that instant turns jxl's UTC-read wall time back into
        // the stored epoch value.
        return date.getTime() - java.util.TimeZone.getDefault().getOffset(date.getTime());
    }
}
