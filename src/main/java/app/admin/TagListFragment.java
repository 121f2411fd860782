/*
 * Shows the tag list with an empty-state text, an add menu item, and per-row edit and delete. New
 * and existing tags are edited in TagActivity, which is started for result with request code 2; a
 * successful result reloads the adapter. Both onCreateView and the adapter's data observer call
 * updateEmptyState, so the list and the empty view are switched whenever the tag data changes.
 */
package app.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.AppUtil;
import app.ui.TagAdapter;
import lc.st.pro.R;

public class TagListFragment extends Fragment {
    private ListView listView;

    private TextView emptyView;
    TagAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Enables the options menu, so that onCreateOptionsMenu adds the add-tag item.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tags, null);
        listView = (ListView) view.findViewById(R.id.tags_list);
        emptyView = (TextView) view.findViewById(R.id.tags_no_data);
        adapter = new TagListAdapter(this, getActivity());
        listView.setAdapter(adapter);
        // Called once directly, because the observer registered next only reacts to later data
        // changes.
        updateEmptyState();
        adapter.registerDataSetObserver(new TagDataObserver(this));

        updateListEnabled();

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppUtil.trackFragmentScreen(this, "Tags");
    }

    final void updateEmptyState() {
        if (adapter.isEmpty()) {
            AppUtil.setViewGone(listView, true);
            AppUtil.setViewVisible(emptyView, true);
        } else {
            AppUtil.setViewGone(emptyView, true);
            AppUtil.setViewVisible(listView, true);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tags, menu);
        menu.findItem(R.id.menu_tags_add).setOnMenuItemClickListener(new AddTagMenuListener(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches launchTagEditor; other requests and cancelled edits leave the
        // list as it is.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            adapter.reloadTags();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The add menu item passes -1 as tagId, while row clicks pass the adapter's item id.
     */
    void launchTagEditor(long tagId) {
        Intent intent = new Intent(getActivity(), TagActivity.class);
        intent.putExtra("tagId", tagId);
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onResume() {
        updateListEnabled();

        super.onResume();
    }

    // Disables the list when it only holds a single empty entry
    private void updateListEnabled() {
        if (adapter.getCount() == 1 && adapter.getItem(0) == null) listView.setEnabled(false);
    }
}
