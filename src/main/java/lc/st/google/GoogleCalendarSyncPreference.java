/*
 * Dialog preference that hosts the sync component and applies its choices when the dialog is
 * confirmed. onBindDialogView keeps the inflated component. On a positive close, automatic
 * calendar sync is turned on for exactly the checked Google accounts and off for all others, and
 * the automatic or manual choice is stored. The summary counts accounts with automatic sync on and
 * is refreshed on every bind and after saving.
 */
package lc.st.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.ui.Settings2;
import lc.st.pro.R;

public class GoogleCalendarSyncPreference extends DialogPreference {
	private GoogleCalendarSyncComponent syncComponent;
	
	public GoogleCalendarSyncPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setDialogLayoutResource(R.layout.google_calendar_sync_accounts);
		setPositiveButtonText(R.string.done);
		setNegativeButtonText(R.string.cancel);
	}
	
	public GoogleCalendarSyncPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {

			List<Account> accountsToSync = syncComponent.getAccountsToBeSynced();
			
			AccountManager accountManager = AccountManager.get(getContext());
			Account[] accounts = accountManager.getAccountsByType("com.google");
			
			// Every current account is set, so unchecking an account turns its sync off rather
			// than leaving it unchanged.
			for (Account a : accounts)
				ContentResolver.setSyncAutomatically(a, "lc.st.pro.google.calendar.provider", accountsToSync.contains(a));
			
			Settings2 settings = Settings2.getInstance(getContext());
			
			settings.setAutomaticCalendarSync(syncComponent.automaticRadio.isChecked());
			
			updateSummary();
		}
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		// The cast requires the root view of the dialog layout to be a
		// GoogleCalendarSyncComponent.
		syncComponent = (GoogleCalendarSyncComponent)view;
	}

	@Override
	protected void onBindView(View view) {
		updateSummary();
		super.onBindView(view);
	}

	private void updateSummary() {
		AccountManager accountManager = AccountManager.get(getContext());
		Account[] accounts = accountManager.getAccountsByType("com.google");
		int syncedAccounts = 0;
		
		for (Account a : accounts)
			if (ContentResolver.getSyncAutomatically(a, "lc.st.pro.google.calendar.provider"))
				syncedAccounts++;
				
		int pluralsResId = Settings2.getInstance(getContext()).isAutomaticCalendarSync() ? R.plurals.automatically_synced_accounts : R.plurals.manually_synced_accounts;
		
		// syncedAccounts is passed both as the plural quantity and as the format argument, e.g. 2
		// selects the plural form and fills in the number 2.
		setSummary(getContext().getResources().getQuantityString(pluralsResId, syncedAccounts, syncedAccounts));
	}
}
