// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth-base, not served). Sign-in
// is a plain stand-in: every account gets a local token at once. The app calls getToken and
// clearToken; google-api-client-android's GoogleAccountCredential calls getToken and invalidateToken.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		return "local-token-" + accountName;
	}

	/**
	 * Empty here; the real method removes the token from Google Play services' cache.
	 */
	public static void clearToken(Context context, String token)
			throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
	}

	public static void invalidateToken(Context context, String token) {
	}
}
