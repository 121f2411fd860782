package app.ui;

import java.text.Collator;
import java.util.Comparator;

import app.core.Project;

/**
 * Orders projects by sortOrder first when the adapter's importantFirst flag is set, then by name using
 * the collator. Both arguments must be Projects.
 */
final class ProjectComparator implements Comparator {

    ProjectComparator(ProjectListAdapter sortSettings, Collator collator) {

        this.sortSettings = sortSettings;
        this.collator = collator;
    }

    @Override
    public final int compare(Object o, Object o1) {

        Project project = (Project)o;
        Project project1 = (Project)o1;
        if(sortSettings.importantFirst) {
            int i = project.priority - project1.priority;
            if(i != 0)
                return i;
        }
        return collator.compare(project.name, project1.name);
    }

    final ProjectListAdapter sortSettings;
    final Collator collator;
}
