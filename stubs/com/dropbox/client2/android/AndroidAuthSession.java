// Stand-in for the Dropbox Core API v1 Android SDK's AndroidAuthSession (not served). Sign-in is a
// plain stand-in: AuthActivity hands out a local token at once. Called members only.
package com.dropbox.client2.android;

import android.content.Intent;

import com.dropbox.client2.session.AbstractSession;
import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession extends AbstractSession {

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		super(appKeyPair, type);
	}

	/** True once AuthActivity has returned a token, secret and user id. */
	public boolean authenticationSuccessful() {
		Intent data = AuthActivity.result;
		return data != null && notEmpty(data.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN))
				&& notEmpty(data.getStringExtra(AuthActivity.EXTRA_ACCESS_SECRET))
				&& notEmpty(data.getStringExtra(AuthActivity.EXTRA_UID));
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
