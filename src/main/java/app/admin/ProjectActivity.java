/*
 * Edits one project and its list of activities on a single screen, then writes the result through
 * WorkRepository. onCreate loads the project in one of three ways: from the saved state, from the
 * repository by the "projectId" extra, or as a blank project with id -1. It then adds one
 * ProjectActivityLayout row per activity, each anchored below the one before it in a
 * RelativeLayout chain that starts at the header view. addActivity and removeActivity keep
 * activityLayouts, lastView and deletedActivityIds in step. The tag and colour choosers call back
 * into updateActivityTags, setProjectTags and onPositionChanged. save reads the rows and form and
 * either updates the stored project or creates a new one.
 */
package app.admin;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.ui.AppUtil;
import app.ui.BaseActivity;
import app.ui.OnPositionChangedListener;
import app.ui.Settings2;
import app.core.Activity;
import app.core.ActivityCreateTask;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.Tag;
import app.core.WorkRepository;
import lc.st.pro.R;

/**
 * Activity for adding and editing projects incl. activities
 */
public class ProjectActivity extends BaseActivity implements OnPositionChangedListener {
    /**
     * Working copy of the project; id -1 marks a project that is not stored yet, and save treats
     * only ids above 0 as stored.
     */
    Project project;
    EditText nameEdit;

    RelativeLayout projectLayout;
    /**
     * Rows in screen order; this order matches the BELOW chain, so removeActivity can find a row's
     * neighbours by index.
     */
    ArrayList<ProjectActivityLayout> activityLayouts = new ArrayList<ProjectActivityLayout>();
    TextView automaticTagsView;
    
    private View colorView;
    
    /**
     * Temporary ids for unsaved rows start at Long.MIN_VALUE and count up, so they stay negative
     * and save() never takes them for stored activities (id > 0). The first new row gets
     * Long.MIN_VALUE, the second Long.MIN_VALUE + 1. The count is kept across recreation as
     * "nextTempId", so a row added later never reuses the id of a restored row.
     */
    private long nextTempId = Long.MIN_VALUE;
    /**
     * Ids of rows the user removed; save takes an id back out when a new row repeats that
     * activity's name, and passes the rest to updateProject.
     */
    Set<Long> deletedActivityIds = new HashSet<Long>();

    /**
     * Bottom view of the row chain, either headerView or the last row; each new row is laid out
     * below it.
     */
    View lastView;
    View headerView;

    /**
     * Set when a row is added by the button and cleared by resetActivityAdded.
     */
    boolean activityAdded;

    private CheckBox importantCheck;
    
    private CheckBox archivedCheck;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow leaves without saving, with RESULT_CANCELED, the same as cancel().
        switch (item.getItemId()) {
        case android.R.id.home:
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.trackScreen(this, "Project");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.project, null);
        setContentView(view);

        projectLayout = (RelativeLayout) view.findViewById(R.id.project_layout);

        ScrollView scrollView = (ScrollView) findViewById(R.id.project_scroll_view);
        projectLayout.addOnLayoutChangeListener(new ProjectScrollOnLayoutListener(this, scrollView));

        ViewGroup saveCancelBar = (ViewGroup) findViewById(R.id.save_cancel_bar);
        // The add-activity button is inserted at index 0, so it comes first in the save/cancel
        // bar.
        saveCancelBar.addView(getLayoutInflater().inflate(R.layout.add_activity_button, saveCancelBar, false), 0);

        // get the project
        if (savedInstanceState != null) {
            // Restored state takes precedence over the repository, so unsaved edits, temporary row
            // ids and removals survive recreation.
            this.project = savedInstanceState.getParcelable("project");
            nextTempId = savedInstanceState.getLong("nextTempId", Long.MIN_VALUE);
            long[] deletedActivities = savedInstanceState.getLongArray("deletedActivities");
            for (long l : deletedActivities) {
                deletedActivityIds.add(l);
            }
        } else {
            // Without a "projectId" extra the lookup uses -1; if the repository returns null, the
            // blank project below is used.
            long projectId = getIntent().getLongExtra("projectId", -1);
            Project p = WorkRepository.getInstance(this).getProject(projectId);
            if (p != null) {
            	// A new Project is built here with its colour normalised through the settings
            	// helper.
            	this.project = new Project(p.id, p.name, Settings2.getInstance(this).getHelper().mapColor(p.colour), p.archived, p.priority, Collections.unmodifiableList(p.activities), p.tags);
            }
        }
        if (this.project == null) {
            // Blank project: id -1, no name and colour -1, which onPositionChanged replaces with
            // the default colour. It is not archived and has priority 1, which the checkbox shows
            // as not important.
            this.project = new Project(-1, null, -1, false, 1, null, null);
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameEdit = (EditText) findViewById(R.id.project_project_name);
        // Only a new project puts the cursor in the name field at once.
        if (this.project.id == -1) {
            nameEdit.requestFocus();
        }
        importantCheck = (CheckBox) findViewById(R.id.project_important);
        archivedCheck = (CheckBox) findViewById(R.id.project_archived);
        automaticTagsView = (TextView) findViewById(R.id.project_project_automatic_tags);
        automaticTagsView.setOnClickListener(new ProjectTagsClickListener(this));

        nameEdit.addTextChangedListener(new ProjectNameTextWatcher(this));

        headerView = findViewById(R.id.project_details_header);
        lastView = headerView;

        ((TextView)findViewById(R.id.btn_color_color_text)).setText(R.string.project_color);

        if (project.id != -1) {
            setTitle(getResources().getString(R.string.edit_project));
        } else {
            setTitle(getResources().getString(R.string.add_project));
        }

        nameEdit.setText(project.name);
        // The priority field carries the important flag: 0 means important, any other value means
        // not.
        importantCheck.setChecked(project.priority == 0);
        archivedCheck.setChecked(project.archived);
        // Paints the colour swatch and stores the mapped colour back into project.colour.
        onPositionChanged(project.colour);

        List<Activity> activities = Collections.unmodifiableList(project.activities);
        if (activities != null) {
            for (Activity a : Collections.unmodifiableList(project.activities)) {
                addActivity(a);
            }
        }
        automaticTagsView.setText(tagsText(project.tags));
        colorView = findViewById(R.id.project_project_color);
        colorView.setOnClickListener(new ProjectColorClickListener(this));

        // Cancel is hidden, so leaving without saving goes through the Up arrow.
        findViewById(R.id.save_cancel_bar_cancel).setVisibility(View.GONE);

    }

    /**
     * Returns null for a null or empty list, which clears the text view. Otherwise it returns the
     * automatic-tags heading, a blank line, then the tags appended by AppUtil at the small text
     * size.
     */
    private CharSequence tagsText(List<Tag> tags) {
        if (tags != null && !tags.isEmpty()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.automatic_tags)).append("\n\n");
            Resources r = getResources();
            return AppUtil.appendTags(this, ssb, tags, r.getDimensionPixelSize(R.dimen.small_text_size));
        }
        return null;
    }

    /**
     * Button handler. It adds an empty row with the next temporary id only when
     * AppUtil.checkFreeLimit returns false for the current row count, then focuses the row's name
     * field and sets activityAdded.
     */
    public void addActivity(View view) {
        if (!AppUtil.checkFreeLimit(this, 0, activityLayouts.size())) {
            View a = addActivity(new Activity(nextTempId++, null, null));
            a.findViewById(R.id.project_activity_name).requestFocus();
            activityAdded = true;
        }
    }

    /**
     * Inflating with projectLayout as parent but without attaching yields
     * RelativeLayout.LayoutParams, which the BELOW rule needs. Each row gets a fresh view id from
     * AppUtil.nextId, so a later row, or removeActivity's re-anchoring, can refer to it. The row
     * is chained under lastView, becomes the new lastView and is appended to activityLayouts,
     * keeping list order and screen order the same.
     */
    private View addActivity(Activity activity) {
        ProjectActivityLayout activityLayout = (ProjectActivityLayout) getLayoutInflater().inflate(R.layout.project_activity, projectLayout, false);
        activityLayout.setOnTagsClickListener(new ActivityTagsClickListener(this, activityLayout));
        activityLayout.setOnDeleteListener(new ActivityDeleteClickListener(this, activityLayout));

        activityLayout.setId(AppUtil.nextId());
        activityLayout.setActivity(activity);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activityLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, lastView.getId());
        projectLayout.addView(activityLayout, params);
        lastView = activityLayout;

        activityLayouts.add(activityLayout);

        if (activity == null) {
            activityLayout.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mgr.showSoftInput(activityLayout, InputMethodManager.SHOW_IMPLICIT);
        }
        return activityLayout;
    }

    /**
     * Receives the chosen tags for one row; the first row whose activity id matches takes the list
     * and redraws its tag text. Temporary ids work too, because each new row gets a distinct one.
     */
    void updateActivityTags(long activityId, List<Tag> tags) {
        for (ProjectActivityLayout al : activityLayouts) {
            if (al.getActivity().id == activityId) {
                al.getActivity().tags = tags;
                al.refreshTags();
                break;
            }
        }
    }

    /**
     * Sets the project's tags and redraws the summary; tagsText clears the view when the list is
     * empty.
     */
    void setProjectTags(List<Tag> tags) {
        project.tags = tags;
        automaticTagsView.setText(tagsText(tags));
    }

    /**
     * Example: with rows A, B, C, removing B anchors C below A, and removing A anchors B below
     * headerView. The removed row's activity id goes into deletedActivityIds, which save consults
     * later.
     */
    void removeActivity(ProjectActivityLayout activityLayout) {
        int index = activityLayouts.indexOf(activityLayout);
        View next = index < activityLayouts.size() - 1 ? activityLayouts.get(index + 1) : null;
        View previous = index > 0 ? activityLayouts.get(index - 1) : headerView;
        projectLayout.removeView(activityLayouts.get(index));
        // re-anchor the following row below the one before the removed row
        if (next != null) {
            ((RelativeLayout.LayoutParams) next.getLayoutParams()).addRule(RelativeLayout.BELOW, previous.getId());
            next.requestLayout();
        }
        // The row leaves the list only after its neighbours have been read by index.
        activityLayouts.remove(index);
        if (activityLayouts.isEmpty()) {
            // lastView must point at the new bottom so that the next added row is chained
            // correctly.
            lastView = headerView;
        } else {
            lastView = activityLayouts.get(activityLayouts.size() - 1);
        }
        Activity activity = activityLayout.getActivity();
        if (activity != null) {
            deletedActivityIds.add(activity.id);
        }
        project.activities.remove(activity);
    }

    /**
     * Clears activityAdded and always returns false.
     */
    boolean resetActivityAdded() {
        activityAdded = false;
        return false;
    }

    void showTagsDialog() {
        ProjectTagChooser dialog = new ProjectTagChooser();
        // The chooser opens with the project's current tags already selected.
        dialog.setSelectedTags(project.tags);
        dialog.show(getSupportFragmentManager(), null);
    }

    void showColorChooser() {
        new ProjectColorChooser().show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	int position = Settings2.getInstance(this).getHelper().mapColor(this.project.colour);
        // State is rebuilt from the widgets rather than from project, so name, checkbox and row
        // edits made since the last callback are kept.
        outState.putParcelable("project", new Project(project.id, nameEdit.getText().toString(), position, archivedCheck.isChecked(), importantCheck.isChecked() ? 0 : 1, collectActivities(), project.tags));
        // The Set is copied into a long[] because Bundle stores arrays, not sets; the order of the
        // ids is not preserved.
        long[] ids = new long[deletedActivityIds.size()];
        int i = 0;
        Iterator<Long> ait = deletedActivityIds.iterator();
        while (ait.hasNext()) {
            ids[i++] = ait.next();
        }
        outState.putLongArray("deletedActivities", ids);
        outState.putLong("nextTempId", nextTempId);
        super.onSaveInstanceState(outState);
    }

    public void cancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A blank name is rejected with an error on the field. Otherwise a stored project (id > 0) is
     * updated and any other project is created; rows with blank names are left out, and the screen
     * finishes with RESULT_OK.
     */
    public void save(View v) {
        WorkRepository dm = WorkRepository.getInstance(this);
        String newName = nameEdit.getText().toString().trim();
        if (newName.isEmpty()) {
            nameEdit.setError(getResources().getString(R.string.project_name_empty));
            nameEdit.requestFocus();
            return;
        }
        if (this.project.id > 0) {
            List<Activity> updatedAndCreated = new ArrayList<Activity>();
            for (ProjectActivityLayout al : activityLayouts) {
                Activity a = al.getUpdatedActivity();
                // Stored activity with a blank name: it is skipped, so it is neither updated here
                // nor added to the deleted set.
                if (a.id > 0) { // update
                    if (a.name == null || a.name.trim().isEmpty()) {
                        continue;
                    }
                    updatedAndCreated.add(a);
                } else { // created or deleted and undeleted
                    // A new row whose name equals a removed stored activity revives it: that id
                    // leaves deletedActivityIds and nothing is created. Example: remove "Design"
                    // (id 7) and add a row typed "Design"; 7 is dropped from the set and no create
                    // task runs.
                    boolean recreated = false;
                    for (Iterator<Long> ait = deletedActivityIds.iterator(); ait.hasNext();) {
                        Activity deleted = project.findActivity(ait.next());
                        if (deleted != null && deleted.name.equals(a.name)) {
                            ait.remove();
                            recreated = true;
                            break;
                        }
                    }
                    if (!recreated && a.name.length() > 0) {
                        // New activities are created one by one on the repository's executor,
                        // separately from updateProject.
                        dm.callOnExecutor(new ActivityCreateTask(dm, this.project.id, a.name, a.tags));
                    }
                }
            }
            this.project.name = nameEdit.getText().toString().trim();
            // priority is 0 for important and 1 otherwise, matching how onCreate reads it.
            dm.updateProject(this.project.id, this.project.name, project.colour, archivedCheck.isChecked(), importantCheck.isChecked() ? 0 : 1, project.tags, updatedAndCreated, deletedActivityIds);
        } else { // new project
            List<Activity> createdActivities = new ArrayList<Activity>();
            for (ProjectActivityLayout al : activityLayouts) {
                Activity a = al.getUpdatedActivity();
                if (a.name == null || a.name.trim().isEmpty()) {
                    continue;
                }
                createdActivities.add(a);
            }
            int position = project.colour;
            // When work is currently running, autoStop is called before the project is created.
            if (dm.state.hasCurrentWork()) {
            	dm.autoStop();
            }
			// callOnExecutor returns the created Project. Its id is then used to apply the
			// archived flag, priority and tags, which ProjectCreateTask does not take; null
			// activity lists are passed.
			Project newProject = dm.callOnExecutor(new ProjectCreateTask(dm, newName, position, createdActivities));
			dm.updateProject(newProject.id, newProject.name, newProject.colour, archivedCheck.isChecked(), importantCheck.isChecked() ? 0 : 1, project.tags, null, null);
        }
        setResult(RESULT_OK);
        finish();
    }

	@Override
	public final void onPositionChanged(int position) {
		// -1 means no colour has been chosen and is replaced by the pc_0 resource colour. The
		// swatch shows the raw colour, while project.colour holds the value mapped by the settings
		// helper.
		if (position == -1) {
			position = getResources().getColor(R.color.pc_0);
		}
		AppUtil.setSolidBackgroundColor(findViewById(R.id.btn_color_color), position);
		project.colour = Settings2.getInstance(this).getHelper().mapColor(position);
	}

    /**
     * Snapshots every row, blank ones included, through getUpdatedActivity, which also writes the
     * trimmed text into each row's activity.
     */
    private List<Activity> collectActivities() {
        List<Activity> list = new ArrayList<Activity>(activityLayouts.size());
        for (ProjectActivityLayout al : activityLayouts) {
            list.add(al.getUpdatedActivity());
        }
        return list;
    }
}
