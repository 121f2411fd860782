/*
 * One editable activity row: it holds its own Activity, shows its name and tags, and hands its
 * delete and tags views to listeners set by the screen. setActivity must run before refreshTags or
 * getUpdatedActivity, since both read the held activity.
 */
package app.admin;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppUtil;
import app.core.Activity;
import lc.st.pro.R;

public class ProjectActivityLayout extends RelativeLayout {
    private Activity activity;

    public ProjectActivityLayout(Context context) {
        super(context);
    }

    public ProjectActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectActivityLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes the focusable flag on to the name field, the tags view and the delete button.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        findViewById(R.id.project_activity_name).setFocusable(focusable);
        findViewById(R.id.project_activity_automatic_tags).setFocusable(focusable);
        findViewById(R.id.project_activity_delete).setFocusable(focusable);
    }

    /**
     * Keeps a new Activity built from the given id, name and tags, so later name writes do not
     * reach the caller's object; the tags list itself is shared.
     */
    public void setActivity(Activity activity) {
        this.activity = new Activity(activity.id, activity.name, activity.tags);
        ((TextView) findViewById(R.id.project_activity_name)).setText(activity.name);
        refreshTags();
    }

    /**
     * Rebuilds the tag text from the held activity's tags at the small text size; the screen calls
     * this after changing those tags.
     */
    public final void refreshTags() {
        Resources r = getResources();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        ((TextView) findViewById(R.id.project_activity_automatic_tags)).setText(AppUtil.appendTags(getContext(), sb, activity.tags, r.getDimensionPixelSize(R.dimen.small_text_size)));
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        findViewById(R.id.project_activity_delete).setOnClickListener(listener);
    }

    public void setOnTagsClickListener(View.OnClickListener onClickListener) {
        findViewById(R.id.project_activity_automatic_tags).setOnClickListener(onClickListener);
    }

    /**
     * Copies the trimmed text of the name field into the held activity and returns that same
     * object, not a copy.
     */
    public Activity getUpdatedActivity() {
        activity.name = ((EditText) findViewById(R.id.project_activity_name)).getText().toString().trim();
        return activity;
    }

}
