/*
 * Page listing earlier work through an adapter that the subclass makes, either for starting or for
 * adding work. startNewlyAdded chooses the list title, is passed to createAdapter, and is kept
 * across recreation in the saved-state bundle. An empty adapter hides the list container and shows
 * the no-data view instead.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import lc.st.pro.R;

public abstract class WorkHistoryFragment extends Fragment {

	public boolean startNewlyAdded;
	
	@Override
	final public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("startNewlyAddedWork", startNewlyAdded);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	final public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			startNewlyAdded = savedInstanceState.getBoolean("startNewlyAddedWork", startNewlyAdded);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.work_history, container, false);

		ListView historyList = (ListView) root.findViewById(R.id.work_history_list);
		View historyListContainer = root.findViewById(R.id.work_history_list_container);
		// startNewlyAdded is read after onCreate restored it, so a recreated page builds the same
		// kind of adapter.
		ListAdapter listAdapter = createAdapter(getActivity(), startNewlyAdded);
		
		TextView listTitle = (TextView) root.findViewById(R.id.work_history_list_title);
		if (startNewlyAdded)
			listTitle.setText(R.string.start_work_from_history);
		else
			listTitle.setText(R.string.add_work_from_history);
		
		// The adapter is attached only when it has rows; with zero rows the list is left without
		// one.
		if (listAdapter.getCount() == 0) {
			AppUtil.setViewGone(historyListContainer, true);
			AppUtil.setViewVisible(root.findViewById(R.id.work_history_no_data), true);
		} else {
			AppUtil.setViewVisible(historyListContainer, true);
			historyList.setAdapter(listAdapter);
			AppUtil.setViewGone(root.findViewById(R.id.work_history_no_data), true);
		}
		return root;
	}
	
	protected abstract ListAdapter createAdapter(Context context, boolean startNewlyAdded);

}
