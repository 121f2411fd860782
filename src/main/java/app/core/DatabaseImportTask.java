/*
 * Replaces the app's database files with the entries of a zip stream, then brings the repository's
 * timer state in line with the imported data. The helper is closed first, every entry is written
 * under the database folder, and the timer state is cleared and saved. The repository is then
 * initialized again and its last work checked: a short one is deleted, a running one longer than a
 * day is stopped one day after its start, and any other running one becomes current. Widgets are
 * refreshed last.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ui.AppUtil;
import app.ui.Settings2;
import app.ui.TimeUtils;

final class DatabaseImportTask implements Callable<Void> {

    final WorkRepository tracker;
    final InputStream input;
    final boolean recordImport;

    DatabaseImportTask(WorkRepository tracker, InputStream stream) {
        this.tracker = tracker;
        this.input = stream;
        // This constructor sets the flag to false, so the dbImported preference below is left as
        // it is.
        recordImport = false;
    }

    public final Void call() throws IOException{
        return importDatabase();
    }

    private Void importDatabase() throws IOException {

        // The open database is released before its files are overwritten.
        tracker.dbHelper.close();
        File db = tracker.context.getDatabasePath("TymrProjects");
        ZipInputStream zin = new ZipInputStream(input);
        try {
            ZipEntry entry = zin.getNextEntry();
            // One 32 KiB buffer is reused for every entry.
            byte[] buffer = new byte[32 * 1024];
            while (entry != null) {
                String name = entry.getName();
                // Names resolve against the database folder, so an entry named TymrProjects
                // overwrites the database file itself.
                File f = new File(db.getParentFile(), name);
                // Reject entries that would be written outside the app's data folder
                if (!f.getCanonicalPath().startsWith(db.getParentFile().getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
                // Creates any folders named in the entry path, e.g. a/b.db creates folder a.
                f.getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(f);
                try {
                    int len;
                    // read stops at the end of the current entry, so each file receives only its
                    // own bytes.
                    while ((len = zin.read(buffer)) > 0) {
                        fout.write(buffer, 0, len);
                    }
                } finally {
                    fout.close();
                }
                entry = zin.getNextEntry();
            }
            zin.closeEntry();
        } finally {
            zin.close();
        }
        // Ids held in the old state may not exist in the imported data, so they are cleared and
        // saved before initialize loads it.
        tracker.state.reset();
        WorkRepository.saveState(tracker);
        if (recordImport) {
            SharedPreferences.Editor editor = Settings2.getInstance(tracker.context).getEditor();
            try {
                editor.putString("dbImported", AppUtil.encryptWithAndroidIdKey(Long.toString(TimeUtils.currentTime())));
            } catch (Exception e) {
                com.b.a.h.a(e);
                editor.putString("dbImported", "now");
            } finally {
                editor.commit();
            }
        }
        tracker.initialize();
        Work current = tracker.getLastWork();
        if (current != null && WorkRepository.isShortDuration(current.getDuration())) {
            WorkRepository.deleteWorkNow(tracker, current.id);
        } else if (current != null && current.isRunning() && current.getDuration() > DateUtils.DAY_IN_MILLIS) {
            current.setStop(current.start + DateUtils.DAY_IN_MILLIS);
            tracker.writeWork(current.id, current.projectId, current.projectName, current.activityId, current.activityName, current.details, current.start, current.stop, current.getTags(), current.getExpenses(), true);
        } else if (current != null && current.isRunning()) {
            tracker.state.currentWorkId = current.id;
            tracker.state.currentProjectId = current.projectId;
            tracker.state.currentActivityId = current.activityId;
            tracker.state.currentWorkStartTime = current.start;
            WorkRepository.saveState(tracker);
        }
        tracker.refreshWidgets();
        return null;
    }
}
