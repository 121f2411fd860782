// Stand-in for the Dropbox Core API v1 SDK's AccessTokenPair (not served): a user's access token.
package com.dropbox.client2.session;

public final class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
