package app.admin;

import android.app.Dialog;
import android.os.Bundle;

import app.ui.AppUtil;
import app.ui.SafeDialogFragment;
import lc.st.pro.R;

/**
 * Confirmation dialog for deleting one tag. tagId is restored from the "tagId" bundle key when the
 * dialog is re-created.
 */
public final class DeleteTagDialog extends SafeDialogFragment {
    long tagId;

    public DeleteTagDialog(long tagId) {
        this.tagId = tagId;
    }

    public DeleteTagDialog() {
    }

    @Override
    public final void e(Bundle bundle) {
        // The key must match the one read in onCreateDialog.
        bundle.putLong("tagId", tagId);
        super.e(bundle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tagId = savedInstanceState.getLong("tagId");
        }

        com.a.a.g builder = AppUtil.createThemedDialog(D);

        builder.a(R.string.delete_tag)
               .d(R.string.really_delete_tag)
               .f(R.string.cancel)
               .e(R.string.delete)
               .a(new DeleteTagListener(this));

        return builder.e();
    }
}
