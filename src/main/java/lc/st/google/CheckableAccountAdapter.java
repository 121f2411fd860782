/*
 * Account list whose row checkboxes show and toggle the checked positions kept in the component's
 * accountList. Binding reads a row's state from that list, and clicking flips it there, so
 * accountList alone holds the selection.
 */
package lc.st.google;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

final class CheckableAccountAdapter extends AccountListAdapterBase {

	CheckableAccountAdapter(GoogleCalendarSyncComponent googleCalendarSyncComponent, Context context) {
		super(context);
		this.component = googleCalendarSyncComponent;
	}

	final GoogleCalendarSyncComponent component;

	@Override
	protected final void onBindRow(final Object item, final View row, final TextView titleView, final TextView detailsView, final View colorView, final CheckBox checkBox, final int position) {
		super.onBindRow(item, row, titleView, detailsView, colorView, checkBox, position);
		
		// position is the row's index in the list.
		checkBox.setChecked(component.accountList.isItemChecked(position));
	}

	@Override
	protected final void onItemClick(final int position) {
		// Only accountList changes here; onBindRow reads the state back from it when the row is
		// bound.
		component.accountList.setItemChecked(position, !component.accountList.isItemChecked(position));
	}

}
