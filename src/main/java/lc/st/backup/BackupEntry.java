/*
 * Wraps each Phile of a backup listing in a BackupEntry. All entries from one wrapAll call share
 * the same TimeFormatter, so every row formats its time the same way.
 */
package lc.st.backup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.TimeFormatter;

/**
 * Contains a entry for the backup list
 */
final class BackupEntry {

    Phile phile;
    TimeFormatter formatter;

    /**
     * The constructor is private, so entries can only be made through wrapAll.
     */
    private BackupEntry(Phile phile, TimeFormatter formatter) {
        this.phile = phile;
        this.formatter = formatter;
    }

    public static List<BackupEntry> wrapAll(List<Phile> files, TimeFormatter formatter) {
        final List<BackupEntry> currentFileList;
        // A null or empty input gives the shared immutable empty list, so callers must not add to
        // the result.
        if (files == null || files.isEmpty()) {
            currentFileList = Collections.emptyList();
        } else {
            // The list is presized to the input and keeps its order, one entry per Phile.
            currentFileList = new ArrayList<BackupEntry>(files.size());
            for (Phile p : files) {
                currentFileList.add(new BackupEntry(p, formatter));
            }
        }
        return currentFileList;
    }
}
