package app.timecard;

import app.ui.FragmentFinder;
import app.core.Work;
import app.core.WorkRepository;

final class NoteConfirmListener extends com.a.a.h {
    final NoteDialogFragment fragment;

    NoteConfirmListener(NoteDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(com.a.a.c_2 dialog) {
        final TimecardFragment fragment = FragmentFinder.findFragment(this.fragment.D,
                TimecardFragment.class);
        WorkItem item = fragment.getRunningItem();
        Work target = item != null ? item.getModel().work : fragment.getTrackedPeriod().activeWork;
        if (target != null) {
            target.setDetails(this.fragment.noteField.getText().toString());
            if (item != null) {
                // Only a visible row needs rebinding. The save below still runs either way.
                item.bindTagsAndNotes();
            }
            WorkRepository.getInstance(this.fragment.D).saveWork(target, null, true);
        }
    }
}
