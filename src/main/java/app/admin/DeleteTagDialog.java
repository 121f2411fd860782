/*
 * Confirmation dialog for deleting a tag by id. The id is written to the saved-instance bundle and
 * read back in onCreateDialog, so a dialog recreated through the empty constructor still knows
 * which tag to delete. DeleteTagListener reads the tagId field when the user confirms.
 */
package app.admin;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.AppUtil;
import app.ui.SafeDialogFragment;
import lc.st.pro.R;

public final class DeleteTagDialog extends SafeDialogFragment {
    long tagId;

    public DeleteTagDialog(long tagId) {
        this.tagId = tagId;
    }

    public DeleteTagDialog() {
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putLong("tagId", tagId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tagId = savedInstanceState.getLong("tagId");
        }

        MaterialDialog.Builder builder = AppUtil.createThemedDialog(getActivity());

        builder.title(R.string.delete_tag)
               .content(R.string.really_delete_tag)
               .negativeText(R.string.cancel)
               .positiveText(R.string.delete)
               .callback(new DeleteTagListener(this));

        return builder.build();
    }
}
