/*
 * Settings view, inflated from a layout, that lists Google accounts as checkable rows and offers a
 * choice between automatic and manual sync. After inflation it checks each row whose account
 * already has automatic sync on for the calendar provider authority, and selects a radio button
 * from the stored setting. getAccountsToBeSynced reads the current checks back, so it needs
 * onFinishInflate to have run first, because the list field is assigned there.
 */
package lc.st.google;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppUtil;
import app.ui.Settings2;
import lc.st.pro.R;

public class GoogleCalendarSyncComponent extends LinearLayout {
	ListView accountList;
	RadioButton automaticRadio;
	private RadioButton manualRadio;

	public GoogleCalendarSyncComponent(Context context) {
		this(context, null);
	}

	public GoogleCalendarSyncComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoogleCalendarSyncComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		accountList = (ListView) findViewById(R.id.google_calendar_sync_accounts_accounts);
		automaticRadio = (RadioButton)findViewById(R.id.google_calendar_sync_accounts_automatically);
		manualRadio = (RadioButton)findViewById(R.id.google_calendar_sync_accounts_manually);
		
		// In the layout editor's edit mode no adapter is set and no account data is read.
		if (!isInEditMode()) {
			AccountListAdapterBase adapter = new CheckableAccountAdapter(this, getContext());
			
			accountList.setAdapter(adapter);
			
			// The "no accounts" view is hidden only when at least one account exists.
			if (adapter.getCount() > 0)
				AppUtil.setViewGone(findViewById(R.id.google_calendar_sync_accounts_no_accounts), true);
			
			for (int i = 0; i < adapter.getCount(); i++) {
				
				accountList.setItemChecked(i, ContentResolver.getSyncAutomatically((Account)adapter.getItem(i), "lc.st.pro.google.calendar.provider"));
			}
		}
		
		// Automatic sync is offered unless the features set contains 672. When it is not offered,
		// manual is forced and the automatic button is disabled.
		boolean automaticSyncAvailable = !Settings2.getInstance(getContext()).getFeatures().contains(672);
		if (automaticSyncAvailable) {
			CharSequence text = automaticRadio.getText();
			// Cuts the label at the first " (", e.g. "Automatic (x)" becomes "Automatic". The
			// label must contain " (", because indexOf returning -1 would make subSequence throw.
			CharSequence substring = text.subSequence(0, text.toString().indexOf(" ("));
			
			automaticRadio.setText(substring);
			
			if (!isInEditMode()) {
				if (Settings2.getInstance(getContext()).isAutomaticCalendarSync())
					automaticRadio.setChecked(true);
				else
					manualRadio.setChecked(true);
			}
		} else {
			manualRadio.setChecked(true);
		}
		
		automaticRadio.setOnCheckedChangeListener(new SyncToggleListener(this));
		automaticRadio.setEnabled(automaticSyncAvailable);
	}

	public List<Account> getAccountsToBeSynced() {
		// The sparse array holds only positions the list has recorded, and a recorded position can
		// be false after being unchecked, so each value is tested.
		SparseBooleanArray checked = accountList.getCheckedItemPositions();
		int count = checked.size();
		
		List<Account> accounts = new ArrayList<Account>();
		
		for (int i = 0; i < count; i++) {
			int position = checked.keyAt(i);
			
			if (checked.get(position))
				accounts.add((Account)accountList.getAdapter().getItem(position));
		}
		
		return accounts;
	}
}
