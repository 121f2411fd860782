/*
 * Renders one project row: colour swatch, initial letter, project toggle, a scrollable row of
 * activity toggles and a delayed time view. bind must run first, since it looks up every child
 * view and builds the activity buttons from the project and the repository state. expand and
 * collapse then switch the row between its open and closed looks, using the expanded and activated
 * flags to skip repeated work.
 */
package app.starter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.Collections;

import app.ui.AppUtil;
import app.core.Project;
import app.core.WorkRepository;
import lc.st.pro.R;

public class ProjectStarter extends RelativeLayout {

	private Project project;

    private View colorView;

    private TextView letterView;

	private ProjectActivitiesScrollView activitiesScrollView;

	private View separator;

	Collection<? extends ProjectStarter> otherStarters;

	ProjectButton projectButton;

	View timeView;

	View timePlaceholder;

	/**
	 * Both flags start false. expand sets both true, and collapse leaves expanded true and
	 * activated false, so a repeated collapse returns at once and a repeated expand only resyncs
	 * checks.
	 */
	private boolean expanded = false;

	private boolean activated = false;

	/**
	 * Created on the first expand that must reveal the time view, then reused.
	 */
	private Runnable showTimeRunnable;

	/**
	 * Shared by all instances and loaded once, by the first starter to finish inflating.
	 */
	private static String activeText;

	public ProjectStarter(Context context) {
		super(context);
	}

	public ProjectStarter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProjectStarter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOtherStarters(Collection<? extends ProjectStarter> others) {
		otherStarters = others;
	}

	public Project getProject() {
		return project;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (activeText == null) {
			activeText = getContext().getString(R.string.active);
		}
	}
		
	public final void bind(Activity owner, Project project) {

		this.project = project;
		this.activitiesScrollView = (ProjectActivitiesScrollView) findViewById(R.id.project_starter_activities_scroll_view);				
		this.activitiesScrollView.setActivityListener(new StarterActivityListener(this));
        this.colorView = findViewById(R.id.project_starter_project_color);
        letterView = (TextView) findViewById(R.id.project_starter_project_letter);
        // Needs a non-empty project name; a name like design shows D.
        letterView.setText(Character.valueOf(project.name.charAt(0)).toString().toUpperCase());
		this.activitiesScrollView.setProjectId(project.id);
		this.separator = findViewById(R.id.project_starter_vertical_separator);
		this.projectButton = (ProjectButton) findViewById(R.id.project_starter_project_button);
		this.timeView = findViewById(R.id.project_starter_time);
		this.timePlaceholder = findViewById(R.id.project_starter_time_placeholder);

        AppUtil.setSolidBackgroundColor(colorView, project.colour);

        String projectName = project.name;
        projectButton.setText(projectName);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(projectName);
        if (AppUtil.isProjectButtonBold(getContext()))
            ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, projectName.length(), 0);
        ssBuilder.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(getContext(), R.attr.colorAccent, R.color.green)), 0, projectName.length(), 0);
        projectButton.setTextOn(ssBuilder);
        projectButton.setTextOff(projectName);

        WorkRepository repo = WorkRepository.getInstance(owner);
        app.core.Activity firstActivity = null;
        // Buttons are added in the project's activity order, and any activity the repository marks
        // active is selected as it is added.
        for (app.core.Activity activity : Collections.unmodifiableList(project.activities)) {
            activitiesScrollView.addActivity(activity.id, activity.name);
            if (firstActivity == null)
                firstActivity = activity;
            if (repo.state.isActiveActivity(activity.id)) {
                activitiesScrollView.selectActivity(activity.id);
            }
        }
        // Only the first activity's left padding changes, to the title offset minus 46dp; its
        // other paddings are kept.
        if (firstActivity != null) {
            Button btn = activitiesScrollView.getButton(firstActivity.id);
            btn.setPadding(getResources().getDimensionPixelOffset(R.dimen.title_offset_minus_46dp), btn.getPaddingTop(), btn.getPaddingRight(), btn.getPaddingBottom());
        }

        projectButton.setOnClickListener(new StarterProjectClickListener(this, project, owner));
	}

    public final boolean expand() {
        boolean ret = false;
        // Returns true only when the row changes to expanded; an already expanded and activated
        // row just resyncs activity checks and returns false.
        if (expanded && activated) {
            syncActivityChecks();
            projectButton.setChecked(true);
        } else {
            colorView.setBackgroundResource(R.drawable.color_rect_rounded);
            AppUtil.setSolidBackgroundColor(colorView, project.colour);
            activated = true;
            expanded = true;
            projectButton.setChecked(true);
            projectButton.setClickable(false);
            syncActivityChecks();
            AppUtil.setViewVisible(separator, !activitiesScrollView.getActivities().isEmpty());
            // View.postDelayed waits until the view is attached. Removing before posting keeps a
            // single pending runnable, run after 500 ms.
            if (timeView.getVisibility() != VISIBLE) {
                if (showTimeRunnable == null)
                    showTimeRunnable = new ShowTimeRunnable(this);
                removeCallbacks(showTimeRunnable);
                postDelayed(showTimeRunnable, 500);
            }
            // With no activities the scroll view is made gone rather than shown empty.
            if (!activitiesScrollView.getActivities().isEmpty()) {
                AppUtil.setViewVisible(activitiesScrollView, true);
            } else {
                AppUtil.setViewGone(activitiesScrollView, true);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Does nothing when there are no activities. While tracking, the active activity is selected;
     * otherwise all buttons are unchecked and clickable.
     */
    private void syncActivityChecks() {
        // If the active activity belongs to another project, selectActivity finds no button here,
        // so all buttons end unchecked and clickable.
        if (!activitiesScrollView.getActivities().isEmpty()) {
            WorkRepository repo = WorkRepository.getInstance(getContext());
            if (repo.state.hasActiveProject()) {
                activitiesScrollView.selectActivity(repo.state.getActiveActivityId());
            } else {
                for (StarterButton sb : activitiesScrollView.buttonsById.values()) {
                    sb.setChecked(false);
                    sb.setClickable(true);
                }
            }
        }
    }

    public final void collapse() {
		// A row that is already collapsed returns early. A fresh row, with both flags false, still
		// runs the full collapse, so its swatch becomes a circle.
		if (expanded && !activated)
			return;
		expanded = true;
		activated = false;
		colorView.setBackgroundResource(R.drawable.color_circle);
        AppUtil.setSolidBackgroundColor(colorView, project.colour);
		AppUtil.setViewGone(activitiesScrollView, true);
		projectButton.setChecked(false);
		projectButton.setClickable(true);
		// showTimeRunnable is null until an expand has posted it.
		if (showTimeRunnable != null)
			removeCallbacks(showTimeRunnable);
		// Hides the time view and its placeholder along with the separator, so the next expand
		// finds the time view not visible and posts its runnable again.
		AppUtil.setViewGone(timeView, true);
		AppUtil.setViewGone(timePlaceholder, true);
		AppUtil.setViewGone(separator, true);
	}

	public ProjectActivitiesScrollView getActivitiesScrollView() {
		// Looks the view up again instead of returning the bound field, so it works before bind.
		return (ProjectActivitiesScrollView) findViewById(R.id.project_starter_activities_scroll_view);
	}

}
