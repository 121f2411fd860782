/*
 * Confirmation dialog for deleting one project. It keeps the project id across recreation through
 * the saved-instance bundle, loads the project from WorkRepository to put its name into an
 * HTML-formatted message, and hands the confirm button to DeleteProjectListener, which does the
 * deletion.
 */
package app.admin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import app.ui.AppUtil;
import app.ui.SafeDialogFragment;
import app.core.Project;
import app.core.WorkRepository;
import lc.st.pro.R;

public final class DeleteProjectDialog extends SafeDialogFragment {
    private long projectId;

    public DeleteProjectDialog(long projectId) {
        this.projectId = projectId;
    }


    /**
     * Empty constructor for framework recreation; projectId stays 0 until onCreateDialog reads it
     * back from the saved bundle.
     */
    public DeleteProjectDialog() {
    }


    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putLong("projectId", projectId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getLong("projectId");
        }

        WorkRepository repository = WorkRepository.getInstance(context);
        Project project = repository.getProject(projectId);
        String message = context.getResources().getString(R.string.delete_project_details, project.name);


        return AppUtil.createThemedDialog(context)
                      .title(R.string.delete_project)
                      .content(Html.fromHtml(message))
                      .negativeText(R.string.cancel)
                      .positiveText(R.string.delete)
                      .callback(new DeleteProjectListener(this, context, project))
                      .build();
    }
}
