/*
 * Shows one project's activities as a horizontal row of StarterButtons. addActivity inflates each
 * button, records it in two insertion-ordered maps between activity id and button, and gives it
 * the one shared ActivityClickListener. Selection goes through updateButtonStates, which leaves
 * only the chosen button unclickable. The scroll position follows the repository's active activity
 * after layout and size changes.
 */
package app.starter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.AppUtil;
import app.core.WorkRepository;
import lc.st.pro.R;

public class ProjectActivitiesScrollView extends HorizontalScrollView {

	/**
	 * Both maps are filled together in addActivity and keep insertion order, so lookups work
	 * either way; the click listener uses idsByButton to find the activity to start.
	 */
	Map<Long, StarterButton> buttonsById = new LinkedHashMap<Long, StarterButton>();
	Map<StarterButton, Long> idsByButton = new LinkedHashMap<>();

	long projectId;

	/**
	 * May stay null; the click listener checks it before calling onCollapse.
	 */
	ActivityListener activityListener;

	private View.OnClickListener clickListener;

	// lets the click listener update the button states
	static void updateButtonStates(ProjectActivitiesScrollView view, StarterButton button) {
		view.updateButtonStates(button);
	}

	public ProjectActivitiesScrollView(Context context) {
		super(context);
        init();
    }

    public ProjectActivitiesScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
    }

    public ProjectActivitiesScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if(isInEditMode()) {
            super.onWindowVisibilityChanged(visibility);
        }else {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    public void setActivityListener(ActivityListener activityListener) {
		this.activityListener = activityListener;
	}

	public ActivityListener getActivityListener() {
		return activityListener;
	}

	private void init() {
		clickListener = new ActivityClickListener(this);
		// Stretches the inner layout to the viewport width so the last button's weight can fill
		// leftover space.
		setFillViewport(true);
	}

	public final void selectActivity(long activityId) {
		// An unknown id gives a null button; updateButtonStates then unchecks every button and
		// leaves all of them clickable.
		StarterButton b = buttonsById.get(activityId);
		if (b != null)
			b.setChecked(true);
		updateButtonStates(b);
	}

    /**
     * The chosen button's checked state is left as it is and only its clickability is turned off,
     * so tapping it again does nothing; every other button is unchecked and made clickable.
     */
    private void updateButtonStates(StarterButton v) {
        for (StarterButton button : buttonsById.values()) {
            if (button != v) {
                button.setChecked(false);
                button.setClickable(true);
            } else {
                button.setClickable(false);
            }
        }
    }

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getProjectId() {
		return projectId;
	}

	public StarterButton addActivity(long id, String name) {

		LinearLayout activitiesLayout = (LinearLayout) findViewById(R.id.project_activities_scroll_view_activities_layout);

		StarterButton activityButton = (StarterButton) LayoutInflater.from(getContext()).inflate(R.layout.project_activity_toggle_button, activitiesLayout, false);
		activityButton.setKeepDimens(true);
		activityButton.setText(name);

        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(name);
        // The on-text is the same name in the theme's accent colour, bold only when the app
        // setting asks for it.
        if (AppUtil.isProjectButtonBold(getContext()))
            ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), 0);
        ssBuilder.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(getContext(), R.attr.colorAccent, R.color.green)), 0, name.length(), 0);

		activityButton.setTextOff(name);
        activityButton.setTextOn(ssBuilder);
		activityButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		buttonsById.put(id, activityButton);
		idsByButton.put(activityButton, id);

		activityButton.setOnClickListener(clickListener);

        // existing children wrap their content, only the new last button fills the remaining width
        int N = activitiesLayout.getChildCount();
        for (int i = 0; i < N; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activitiesLayout.getChildAt(i).getLayoutParams();
            lp.weight = 0;
            lp.width = LayoutParams.WRAP_CONTENT;
        }
        // Fills the parent with weight 1, so with three buttons the first two wrap their content
        // and the third takes the remaining width.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll.weight = 1;
        activitiesLayout.addView(activityButton, ll);

        return activityButton;
	}

	public final void scrollToSelected() {
		// No scroll happens when the active activity id has no button in this row.
		Button b = getButton(WorkRepository.getInstance(getContext()).state.getActiveActivityId());
		if (b != null) {
			// Aligns the button's text start with the title offset: left 300, padding 16, title
			// offset 72 and no own padding give 244. A negative result, as near the start, skips
			// scrolling.
			int pos = b.getLeft() + b.getPaddingLeft() - getContext().getResources().getDimensionPixelOffset(R.dimen.title_offset) + getPaddingLeft();
			if (pos >= 0) {
				smoothScrollTo(pos, 0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
        // Only a layout whose bounds changed rescrolls, and edit mode skips the repository lookup.
        if (!isInEditMode() && changed) {
            scrollToSelected();
        }
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode())
            scrollToSelected();
    }

	public View getView() {
		return this;
	}

	/**
	 * A live view of the ids in insertion order, not a copy.
	 */
	public Collection<? extends Long> getActivities() {
		return idsByButton.values();
	}

    public final Button getButton(long id) {
        return buttonsById.get(id);
    }
}
