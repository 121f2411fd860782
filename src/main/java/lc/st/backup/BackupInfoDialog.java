/*
 * Confirm dialog whose positive button opens the banking activity from the hosting activity. Its
 * neutral button does nothing.
 */
package lc.st.backup;

import app.ui.ConfirmDialogFragment;
import app.ui.AppUtil;

public final class BackupInfoDialog extends ConfirmDialogFragment {

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public BackupInfoDialog() {
    }

    public BackupInfoDialog(CharSequence title, CharSequence positive, CharSequence negative) {
        super(title, positive, negative);
        // Stacked buttons are set only on this path.
        this.stackedButtons = true;
    }

    @Override
    protected final void onPositive() {
        AppUtil.startBankingActivity(getActivity());
    }

    @Override
    protected final void onNeutral() {
    }

}
