/*
 * Contract for group rows: createView inflates a view bound for the given expanded state,
 * recycleView rebinds convertView or returns null so that the adapter inflates a new one, and
 * getChildren lists the child items shown under the group.
 */
package lc.st.duration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface ListRow {
	View createView(LayoutInflater inflater, ViewGroup parent, boolean isExpanded);

	List<? extends ChildItem> getChildren();

	View recycleView(ViewGroup parent, View convertView, boolean isExpanded);
}
