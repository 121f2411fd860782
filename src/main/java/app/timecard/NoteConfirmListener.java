package app.timecard;

import app.ui.FragmentFinder;
import app.core.Work;
import app.core.WorkRepository;

final class NoteConfirmListener extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
    final NoteDialogFragment fragment;

    NoteConfirmListener(NoteDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
        final TimecardFragment fragment = FragmentFinder.findFragment(this.fragment.getActivity(),
                TimecardFragment.class);
        WorkItem item = fragment.getRunningItem();
        Work target = item != null ? item.getModel().work : fragment.getTrackedPeriod().activeWork;
        // The home card's tick may have returned the card to today: the work the dialog was opened
        // for is saved then.
        if (this.fragment.work != null && (target == null || target.id != this.fragment.work.id)) {
            item = null;
            target = this.fragment.work;
        }
        if (target != null) {
            target.setDetails(this.fragment.noteField.getText().toString());
            if (item != null) {
                // Only a visible row needs rebinding. The save below still runs either way.
                item.bindTagsAndNotes();
            }
            WorkRepository.getInstance(this.fragment.getActivity()).saveWork(target, null, true);
        }
    }
}
