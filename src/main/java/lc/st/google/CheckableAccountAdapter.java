package lc.st.google;

import android.accounts.Account;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Check state lives in the component's accountList, not in the adapter. Rows copy it when bound,
 * and clicks toggle it there.
 */
final class CheckableAccountAdapter extends AccountListAdapterBase {

	CheckableAccountAdapter(GoogleCalendarSyncComponent googleCalendarSyncComponent, Context context) {
		super(context);
		this.component = googleCalendarSyncComponent;
	}

	final GoogleCalendarSyncComponent component;

	@Override
	protected final void onBindRow(final Object model, final View position, final TextView login, final TextView realname, final View account, final CheckBox checkBox, final int counter) {
		super.onBindRow((Account) model, position, login, realname, account, checkBox, counter);
		
		// counter is the row's position in the list.
		checkBox.setChecked(component.accountList.isItemChecked(counter));
	}

	@Override
	protected final void onItemClick(final int position) {
		component.accountList.setItemChecked(position, !component.accountList.isItemChecked(position));
	}

}
