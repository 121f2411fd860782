/*
 * Zips the app's database file into a new archive at target through WorkRepository.writeZipEntries
 * and returns target on success. An IOException while opening or writing yields null instead of an
 * error, but a failure in the final close still reaches the caller.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

final class ExportDatabaseTask implements Callable<File> {

    final WorkRepository store;

    final File target;

    ExportDatabaseTask(final WorkRepository store, final File target) {
        this.store = store;
        this.target = target;
    }

    @Override
    public final File call() throws IOException {
        return exportDatabase();
    }

    private File exportDatabase() throws IOException {
        ZipOutputStream zipOut = null;
        File file = null;
        try {
            final File databaseFile = this.store.context.getDatabasePath("TymrProjects");
            zipOut = new ZipOutputStream(new FileOutputStream(this.target));
            WorkRepository.writeZipEntries(this.store, zipOut, databaseFile, databaseFile);
            file = this.target;
        } catch (final IOException e) {
            // a failed export yields no file
        } finally {
            // Null when the output stream could not be opened, leaving nothing to close.
            if (zipOut != null) {
                zipOut.close();
            }
        }
        return file;
    }

}
