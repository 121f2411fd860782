// Stand-in for the Dropbox Core API v1 Android SDK's AuthActivity (not served). Sign-in is a plain
// stand-in: the activity signs in at once with a local token (derived from the app key it was given)
// and finishes; the "server" is the local folder of DropboxAPI. Called members only.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AuthActivity extends Activity {
	public static final String EXTRA_INTERNAL_APP_KEY = "EXTRA_INTERNAL_APP_KEY";
	public static final String EXTRA_INTERNAL_APP_SECRET = "EXTRA_INTERNAL_APP_SECRET";
	public static final String EXTRA_ACCESS_TOKEN = "ACCESS_TOKEN";
	public static final String EXTRA_ACCESS_SECRET = "ACCESS_SECRET";
	public static final String EXTRA_UID = "UID";

	/** The result of the last sign-in, or null while none has finished. */
	public static Intent result;

	/** The real SDK checks the manifest's db-<key> callback here; the stand-in needs none. */
	public static boolean checkAppBeforeAuth(Context context, String appKey, boolean alertUser) {
		// context and alertUser go unused, so no alert is ever shown and only a null key fails.
		return appKey != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appKey = getIntent().getStringExtra(EXTRA_INTERNAL_APP_KEY);
		Intent data = new Intent();
		data.putExtra(EXTRA_ACCESS_TOKEN, "local-" + appKey);
		data.putExtra(EXTRA_ACCESS_SECRET, "local-secret");
		data.putExtra(EXTRA_UID, "1");
		result = data;
		finish();
	}
}
