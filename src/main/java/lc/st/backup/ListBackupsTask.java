/*
 * Base AsyncTask that loads the backup list. onPreExecute copies the activity's date format. The
 * background loadBackups calls the subclass's fetchBackups, keeps any exception, and returns null
 * on failure; it always takes at least one second. onPostExecute does nothing if the activity is
 * finishing, offers an error to handleError, then shows either the error view or the list.
 */
package lc.st.backup;

import android.os.AsyncTask;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.List;

import app.ui.TimeUtils;

public abstract class ListBackupsTask extends AsyncTask {
    private Exception error;
    final BackupActivity activity;
    private DateFormat dateFormat;

    protected ListBackupsTask(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBackups();
    }

    @Override
    protected void onPostExecute(Object result) {
        final List<Phile> files = (List<Phile>) result;
        // Skips all UI work once the activity is finishing.
        if (!activity.isFinishing()) {
            if (error != null) {
                if(handleError(error)) {
                    return;
                }
            }

            if (files == null) {
                activity.showError();
            } else {
                // authStarted is cleared only when a list arrives.
                activity.authStarted = false;
                activity.showBackupList(files);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        dateFormat = activity.dateFormat;
        super.onPreExecute();
    }

    protected abstract boolean handleError(Exception e);

    protected static boolean isBackupFileName(final String name) {
        return name.startsWith("swipetimes-backup-") && name.endsWith(".zip");
    }

    protected final long parseBackupTime(String fileName) throws ParseException {
        // 18 is the length of "swipetimes-backup-" and 4 of ".zip", so "swipetimes-backup-X.zip"
        // leaves "X" to parse.
        final String date = fileName.substring(18, fileName.length() - 4);
        // A ParseException reaches the subclass, which logs and skips that file.
        return dateFormat.parse(date).getTime();
    }

    private List<Phile> loadBackups() {
        final long start = TimeUtils.currentTime();
        try {
            activity.logger.debug("Getting backups.");

            // The finally block still runs after this return, so the delay applies to success and
            // failure alike.
            return fetchBackups();

        } catch (Exception e) {
            error = e;
            activity.logger.error("Error while loading backups", e);
            return null;
        } finally {
            // take at least one second in total
            final long time = TimeUtils.currentTime() - start;
            // If the fetch took 300 ms, it sleeps 700 ms; at 1200 ms it does not sleep.
            final long timeout = time < 1000 ? 1000 - time : 0;
            if (timeout > 0) {
                try {
                    // An interrupt only ends the wait early and leaves the result as it is.
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    protected abstract List<Phile> fetchBackups() throws Exception;

}
