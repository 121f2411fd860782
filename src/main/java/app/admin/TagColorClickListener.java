/*
 * Click handler that hands the clicked view to TagActivity.selectColor.
 */
package app.admin;

import android.view.View;

final class TagColorClickListener implements View.OnClickListener {
    final TagActivity activity;
    TagColorClickListener(TagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectColor(view);
    }
}
