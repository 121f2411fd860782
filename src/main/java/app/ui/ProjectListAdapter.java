/*
 * Supplies projects to a BaseItemAdapter, loading them from the repository once and sorting them
 * with a locale Collator through ProjectComparator. The list is cached until refresh or a change
 * of deleted project clears it. A project marked as deleted is appended after the sorted list and
 * shown with a red deleted label instead of its activity count.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.Project;
import app.core.WorkRepository;
import lc.st.pro.R;

public abstract class ProjectListAdapter extends BaseItemAdapter {
    private Project deletedProject;
    final boolean importantFirst;

    @Override
    protected final long getStableId(final Object obj) {
        final Project proj = (Project) obj;
        // A null project gets the id -1.
        return proj == null ? -1L : proj.id;
    }

    @Override
    protected CharSequence getText(final View view, final Object obj, final Context viewContext) {
        final Project proj = (Project) obj;
        return getItemText(view, proj, viewContext);
    }

    @Override
    protected final CharSequence getDetails(final Object rawProject, final Context viewContext) {
        final Project proj = (Project) rawProject;
        if (proj == deletedProject) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(viewContext.getString(R.string.deleted));
            builder.setSpan(new ForegroundColorSpan(viewContext.getResources().getColor(R.color.red)), 0, builder.length(), 0);
            return builder;
        }

        // Exactly 1 activity picks the singular string. Any other count, including 0, uses the
        // plural one.
        final int count = Collections.unmodifiableList(proj.activities).size();

        switch (count) {
            case 1:
                return viewContext.getResources().getString(R.string.one_activity, count);
            default:
                return viewContext.getResources().getString(R.string.n_activities, count);
        }
    }

    @Override
    protected final int getItemColor(final Object item, final Context viewContext) {
        final Project p = (Project) item;
        return p.colour;
    }

    private List<Project> projects;

    public final void refresh() {
        projects = null;
        notifyDataSetChanged();
    }

    @Override
    protected final List<Project> getItems() {
        if (projects == null) {
            projects = new ArrayList<Project>(WorkRepository.getInstance(context).loadProjects());
            final Collator collator = Collator.getInstance();
            Collections.sort(projects, new ProjectComparator(this, collator));

            // Added after sorting, so the deleted project stays at the end of the list.
            if (deletedProject != null) {
                projects.add(deletedProject);
            }
        }
        return projects;
    }

    public ProjectListAdapter(final Context ctx, final boolean deletable, final boolean importantFirst) {
        super(ctx, false, deletable);
        this.importantFirst = importantFirst;
    }

    public final void setDeletedProject(final Project deletedProject) {
        // Compared by reference. A change clears the cached list only if one was built, and the
        // notification makes getItems rebuild it with or without the deleted project.
        if (this.deletedProject != deletedProject) {
            this.deletedProject = deletedProject;
            if (projects != null) {
                projects = null;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Subclasses can override this to change the main text, which by default is the project name.
     */
    protected CharSequence getItemText(final View view, final Project proj, final Context viewContext) {
        return proj.name;
    }

}
