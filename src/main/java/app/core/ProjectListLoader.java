/*
 * Loads projects into the repository's shared projects field, each with its activities, project
 * tags and per-activity tags. Later calls return that list while it is non-empty. When the table
 * yields no rows, two demo projects built from string resources take its place. The final list is
 * sorted by collated name, and every project is put into projectsById.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.Settings2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lc.st.pro.R;

final class ProjectListLoader implements Callable<List<Project>> {
    final WorkRepository manager;

    ProjectListLoader(final WorkRepository manager) {
        this.manager = manager;
    }

    @Override
    public final List<Project> call() {
        return loadProjects();
    }

    private List<Project> loadProjects() {
        // A null or empty list counts as not loaded. Because the demo fallback never leaves the
        // list empty, a reload happens only after the list is cleared.
        if (manager.projects != null && !manager.projects.isEmpty()) {
            return manager.projects;
        }
        // The field is replaced first and filled in place, so it becomes non-empty as rows are
        // read.
        manager.projects = new ArrayList<>();
        final Collator collator = Collator.getInstance();
        final SQLiteDatabase readableDB = manager.dbHelper.getReadableDatabase();
        final Cursor cProjects = readableDB.query("project", new String[] { "id", "name", "rgb", "archived", "priority" }, null, null, null, null, null);
        final Settings2 settings = Settings2.getInstance(manager.context);
        try {
            while (cProjects.moveToNext()) {
                final long projectId = cProjects.getLong(0);
                final String name = cProjects.getString(1);
                final int rgb = cProjects.getInt(2);
                // The stored rgb passes through the settings helper's mapColor. A result of 0 is
                // replaced by the orange resource when the Project is built below.
                final int color = Settings2.getInstance(manager.context).getHelper().mapColor(rgb);
                // Only a stored 1 counts as archived. Any other integer reads as false.
                final boolean archived = cProjects.getInt(3) == 1;
                final int priority = cProjects.getInt(4);
                final List<Activity> projectActivities = new ArrayList<>();
                final List<Tag> projectTagList = new ArrayList<>();

                final Cursor activities = manager.dbHelper.getReadableDatabase().query("activity", new String[] { "id", "name" }, "project = ?", new String[]{ String.valueOf(projectId) }, null, null, null);
                try {
                    // Keys activities by id so the activity_tag rows below can be matched back.
                    // Ids not read here, such as those beyond the cap, get no tags.
                    Map map = new HashMap();
                    while (activities.moveToNext()) {
                        final Activity activity = new Activity(
                                activities.getLong(0),
                                activities.getString(1),
                                null
                        );
                        projectActivities.add(activity);
                        map.put(activity.id, activity);
                        // Reading stops once the count equals settings.getMaxDays(). With a value
                        // of 30, a project with 40 activity rows keeps the first 30 the query
                        // returns.
                        if (projectActivities.size() == settings.getMaxDays()) {
                            break;
                        }
                    }

                    // Tag ids that manager.getTag cannot resolve are left out of the project's tag
                    // list.
                    final Cursor projectTags = manager.dbHelper.getReadableDatabase().query("project_tag", new String[] { "tag_id" }, "project_id = ?", new String[] { String.valueOf(projectId) }, null, null, null);
                    try {
                        while (projectTags.moveToNext()) {
                            final Tag tag = manager.getTag(projectTags.getInt(0));
                            if (tag != null) {
                                projectTagList.add(tag);
                            }
                        }
                    } finally {
                        projectTags.close();
                    }

                    // One join query per project fetches every (activity, tag) pair for the
                    // project. Rows are grouped per activity first and assigned afterwards, so an
                    // activity with no rows keeps the null tags it was built with.
                    final Cursor activityTags = manager.dbHelper.getReadableDatabase().rawQuery("select activity_id, tag_id from activity_tag join activity on activity_tag.activity_id = activity.id where activity.project = ?", new String[]{ String.valueOf(projectId) });
                    try {
                        final Map<Activity, List<Tag>> activityTagsMap = new HashMap<>();
                        while (activityTags.moveToNext()) {
                            final long activityId = activityTags.getLong(0);
                            final long tagId = activityTags.getLong(1);
                            final Activity activity = (Activity) map.get(activityId);
                            if (activity != null) {
                                final Tag tag = manager.getTag(tagId);
                                if (tag != null) {
                                    List tags = activityTagsMap.get(activity);
                                    if (tags == null) {
                                        tags = new ArrayList();
                                        activityTagsMap.put(activity, tags);
                                    }
                                    tags.add(tag);
                                }
                            }
                        }
                        for (Map.Entry<Activity, List<Tag>> entry : activityTagsMap.entrySet()) {
                            entry.getKey().tags = entry.getValue();
                        }
                    } finally {
                        activityTags.close();
                    }
                } finally {
                    activities.close();
                }
                // Color 0 falls back to the orange resource.
                final Project project = new Project(
                    projectId,
                    name,
                    color == 0 ? manager.context.getResources().getColor(R.color.orange) : color,
                    archived,
                    priority,
                    projectActivities,
                    projectTagList
                );
                manager.projects.add(project);
                // Applies the same getMaxDays() cap to the number of projects.
                if (manager.projects.size() == settings.getMaxDays()) {
                    break;
                }
            }
        } finally {
            cProjects.close();
        }
        // create some sample projects if there was nothing
        if (manager.projects.isEmpty()) {
            manager.projects = new ArrayList<>();
            final Project project1 = new Project(Long.MIN_VALUE, manager.context.getString(R.string.demo_1), manager.context.getResources().getColor(R.color.pc_5), false, 0,
                    Arrays.asList(
                            new Activity(Long.MIN_VALUE + 1, manager.context.getString(R.string.demo_1_activity_1), null),
                            new Activity(Long.MIN_VALUE + 2, manager.context.getString(R.string.demo_1_activity_2), null)
                    ),
                    null);
            final Project project2 = new Project(Long.MIN_VALUE + 3, manager.context.getString(R.string.demo_2), manager.context.getResources().getColor(R.color.pc_20), false, 0,
                    Arrays.asList(
                            new Activity(Long.MIN_VALUE + 4, manager.context.getString(R.string.demo_2_activity_1), null),
                            new Activity(Long.MIN_VALUE + 5, manager.context.getString(R.string.demo_2_activity_2), null)
                    ),
                    null);
            manager.projects.add(project1);
            manager.projects.add(project2);
        }
        // Sorts with the Collator for the default locale, created at the start of the load.
        Collections.sort(manager.projects, new ProjectNameComparator(this, collator));
        for (Project p : manager.projects) {
            // Indexing runs after sorting and covers every listed project, including the negative
            // demo ids.
            manager.projectsById.put(p.id, p);
        }
        return manager.projects;
    }
}
