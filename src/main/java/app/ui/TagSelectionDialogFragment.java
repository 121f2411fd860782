/*
 * Dialog fragment for picking several tags from a checkable list. Before onCreateDialog builds
 * tagList, setSelectedTags and getCheckedTags work on the pending selectedTags list; afterwards
 * they use the list's checked rows. The selection is kept across recreation in the saved bundle,
 * and the positive button passes the checked tags to the subclass's onTagsSelected.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.afollestad.materialdialogs.MaterialDialog;

import app.core.Tag;
import lc.st.pro.R;

public abstract class TagSelectionDialogFragment extends SafeDialogFragment {

    // Scrolls the list so that the first preselected tag is visible.
    static void scrollToFirstSelectedTag(TagSelectionDialogFragment fragment) {

        if(fragment.selectedTags != null && !fragment.selectedTags.isEmpty()) {
            TagAdapter adapter = (TagAdapter)fragment.tagList.getAdapter();
            int position = -1;
            // Matching uses Tag equality, and the first match in adapter order wins.
            for(int i = 0; i < adapter.getCount(); i++) {
                Tag tag = (Tag)adapter.getItem(i);
                if(fragment.selectedTags.contains(tag)) {
                    position = i;
                    break;
                }
            }
            if(position != -1)
                fragment.tagList.setSelectionFromTop(position, fragment.tagList.getChildAt(0).getHeight() / 2);
        }
    }

    protected abstract void onTagsSelected(List<Tag> list);

    @Override
    public void onCreate(Bundle bundle) {
        // Restores the pending selection, which onCreateDialog later applies to the list.
        if(bundle != null)
            selectedTags = bundle.getParcelableArrayList("selectedTags");
        super.onCreate(bundle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.tags_dialog, null);
        tagList = (ListView)view.findViewById(R.id.tags_dialog_list);
        tagList.addOnLayoutChangeListener(new TagListLayoutListener(this));
        emptyView = (TextView)view.findViewById(R.id.tags_dialog_no_data);
        MaterialDialog.Builder builder = AppUtil.createThemedDialog(getActivity())
                .title(R.string.select_tags)
                .customView(view, false)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel);
        builder.callback(new TagSelectionPositiveListener(this));
        MaterialDialog dialog = builder.build();
        tagList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tagList.setAdapter(new TagListAdapter(this, getActivity()));
        // With no tags, the empty-state text replaces the list.
        if(tagList.getAdapter().getCount() == 0)
        {
            AppUtil.setViewGone(tagList, true);
            AppUtil.setViewVisible(emptyView, true);
        } else
        {
            AppUtil.setViewVisible(tagList, true);
            AppUtil.setViewGone(emptyView, true);
        }
        // Applies a selection set earlier or restored from the bundle, now that tagList exists.
        setSelectedTags(selectedTags);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Saves the current checks, or the pending selection if no list was built.
        bundle.putParcelableArrayList("selectedTags", new ArrayList(getCheckedTags()));
        super.onSaveInstanceState(bundle);
    }

    public final void setSelectedTags(List<Tag> list) {

        // A null list leaves every row unchecked.
        Set set = new HashSet();
        if(list != null)
            set.addAll(list);
        if(tagList == null) {
            // Kept as given, not copied, until the list exists.
            selectedTags = list;
        } else {
            for(int i = 0; i < tagList.getAdapter().getCount(); i++)
                tagList.setItemChecked(i, set.contains(tagList.getAdapter().getItem(i)));

        }
    }

    public final List<Tag> getCheckedTags() {

        List list;
        if(tagList == null)
        {
            // Before the dialog exists, gives the pending selection or an immutable empty list.
            list = selectedTags != null ? selectedTags : Collections.emptyList();
        } else
        {
            list = new ArrayList();
            for(int i = 0; i < tagList.getAdapter().getCount(); i++)
                if(tagList.isItemChecked(i))
                    list.add((Tag)tagList.getAdapter().getItem(i));

        }
        return list;
    }

    ListView tagList;
    List<Tag> selectedTags;
    private TextView emptyView;
}
