// Stand-in for Google Play services' AccountPicker (play-services-basement, not served), the account
// chooser that google-api-client-android's GoogleAccountCredential.newChooseAccountIntent calls. It
// builds the chooser intent of Google Play services, which the system, or a test, answers with the
// chosen account name (AccountManager.KEY_ACCOUNT_NAME).
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
	private AccountPicker() {
	}

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		Intent intent = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
		intent.setPackage("com.google.android.gms");
		intent.putExtra("allowableAccounts", allowableAccounts);
		intent.putExtra("allowableAccountTypes", allowableAccountTypes);
		intent.putExtra("addAccountOptions", addAccountOptions);
		intent.putExtra("selectedAccount", selectedAccount);
		intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
		intent.putExtra("descriptionTextOverride", descriptionOverrideText);
		intent.putExtra("authTokenType", addAccountAuthTokenType);
		intent.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
		return intent;
	}
}
