// Stand-in for the Dropbox Core API v1 SDK's AppKeyPair (not served): the app's key and secret.
package com.dropbox.client2.session;

public final class AppKeyPair {
	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
