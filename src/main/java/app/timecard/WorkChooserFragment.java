/*
 * History page that lists the repository's recent work through a WorkChooserAdapter; the list is
 * read once, when the adapter is created.
 */
package app.timecard;

import android.content.Context;
import android.widget.ListAdapter;

import app.ui.WorkHistoryFragment;
import app.core.WorkRepository;

public final class WorkChooserFragment extends WorkHistoryFragment {

	@Override
	protected final ListAdapter createAdapter(Context ctx, boolean editing) {
		WorkListAdapter adapter = new WorkChooserAdapter(this, ctx, editing);
		
		WorkRepository repository = WorkRepository.getInstance(getActivity());
		adapter.works = repository.getRecentWork();

		return adapter;
	}

}
