/*
 * Base list adapter that shows the device's accounts of type "com.google" by name, with no detail
 * text, a hidden colour view and no delete action. Subclasses supply the rest of the item
 * behaviour. getItems loads the accounts from AccountManager once and caches them, and stable ids
 * are positions in that cached list.
 */
package lc.st.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppUtil;
import app.ui.BaseItemAdapter;

public abstract class AccountListAdapterBase extends BaseItemAdapter {

	private List<Account> accounts;

	@Override
	protected final long getStableId(Object o) {
		return accounts.indexOf(o);
	}

	@Override
	protected final CharSequence getText(View view, Object o, Context context) {
		return ((Account) o).name;
	}

	@Override
	protected final CharSequence getDetails(Object o, Context context) {
		return null;
	}

	@Override
	protected final void onBindColor(View view) {
		AppUtil.setViewGone(view, true);
	}

	@Override
	protected final int getItemColor(Object o, Context context) {
		return 0;
	}

	public AccountListAdapterBase(Context context) {
		super(context, true, false);
	}

	@Override
	protected final void onDelete(int objectId) {
		/* NO-OP */
	}

	@Override
	protected final List<Account> getItems() {
		
		// The list is built only on the first call, so accounts added later are not shown by this
		// adapter instance.
		if (accounts == null) {
			accounts = new ArrayList<Account>();
			Account[] acc = AccountManager.get(context).getAccountsByType("com.google");
			
			if (acc != null)
				for (Account a : acc)
					accounts.add(a);
		}
		
		return accounts;
	}

}
