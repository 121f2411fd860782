/*
 * Loads every tag once into the repository's tags list and tagsById map, swapping in colors from
 * the settings helper's tagColors table, and sorts by name. Any non-null cached list, even an
 * empty one, is returned as is.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.Settings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

final class TagListLoader implements Callable<List<Tag>> {
    final WorkRepository manager;

    TagListLoader(final WorkRepository manager) {
        this.manager = manager;
    }

    @Override
    public final List<Tag> call() {
        return loadTagList();
    }

    private List<Tag> loadTagList() {
        if (manager.tags != null) {
            return manager.tags;
        }
        // Assigned before the query, so later calls return this list instead of querying again.
        manager.tags = new ArrayList<>();
        final SQLiteDatabase readableDB = manager.dbHelper.getReadableDatabase();
        final Cursor c = readableDB.query("tag", new String[] { "id", "name", "rgb" }, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                final long id = c.getLong(0);
                final String name = c.getString(1);
                final int rgb = c.getInt(2);
                // use the mapped color if there is one, else the stored one
                final Integer mapped = Settings2.getInstance(manager.context).getHelper().tagColors.get(rgb);
                final int color = mapped != null ? mapped.intValue() : rgb;
                final Tag tag = new Tag(id, name, color);
                // tagsById is filled while rows are read. The sort below only reorders the list.
                manager.tagsById.put(id, tag);
                manager.tags.add(tag);
            }

            // Sorting sits inside try, so the cursor is closed even if a comparison throws.
            Collections.sort(manager.tags, new TagNameComparator(this));
        } finally {
            c.close();
        }
        return manager.tags;
    }
}
