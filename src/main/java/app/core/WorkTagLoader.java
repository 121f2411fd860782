/*
 * Returns the tags linked to one work as a HashSet, resolving each tag_id through the repository
 * singleton's getTag. Each call builds a new set, which is empty when there are no rows.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.Callable;

final class WorkTagLoader implements Callable<Collection<Tag>> {
    final WorkRepository manager;
    final long workId;

    WorkTagLoader(final WorkRepository manager, final long workId) {
        this.manager = manager;
        this.workId = workId;
    }

    @Override
    public final Collection<Tag> call() {
        return loadTags();
    }

    private Collection<Tag> loadTags() {
        final SQLiteDatabase readableDB = manager.dbHelper.getReadableDatabase();
        final Cursor tags = readableDB.query("work_tag", new String[] { "tag_id" }, "work_id = ?", new String[] { String.valueOf(workId) }, null, null, null);
        try {
            final Collection<Tag> result = new HashSet<>();
            while (tags.moveToNext()) {
                // Looks up through WorkRepository.getInstance(manager.context) rather than the
                // manager field. Ids that give no Tag are dropped, and the same Tag object
                // appearing twice is kept once.
                final Tag tag = WorkRepository.getInstance(manager.context).getTag(tags.getLong(0));
                if (tag != null) {
                    result.add(tag);
                }
            }
            return result;
        } finally {
            tags.close();
        }
    }
}
