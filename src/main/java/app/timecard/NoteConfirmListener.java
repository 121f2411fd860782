/*
 * Handles the note dialog's positive button: the typed text becomes the details of the timecard's
 * edited copy of the dialog's work, that work's row is rebound if it is shown, and the work is
 * saved through the repository.
 */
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
        final TimecardFragment timecard = FragmentFinder.findFragment(this.fragment.getActivity(),
                TimecardFragment.class);
        // A null edited work ends the callback with nothing changed, rebound or saved.
        Work target = timecard.getEditedWork(this.fragment.work);
        WorkItem item = target == null ? null : timecard.findItem(target.id);
        if (target != null) {
            target.setDetails(this.fragment.noteField.getText().toString());
            if (item != null) {
                item.bindTagsAndNotes();
            }
            WorkRepository.getInstance(this.fragment.getActivity()).saveWork(target, null, true);
        }
    }
}
