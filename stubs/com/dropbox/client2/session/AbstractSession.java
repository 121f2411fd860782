// Stand-in for the Dropbox Core API v1 SDK's AbstractSession (not served): it holds the app keys and
// the access token; a session with a token is linked. Called members only.
package com.dropbox.client2.session;

public abstract class AbstractSession implements Session {
	private final AppKeyPair appKeyPair;
	private final AccessType accessType;
	private AccessTokenPair accessTokenPair;

	public AbstractSession(AppKeyPair appKeyPair, AccessType type) {
		this.appKeyPair = appKeyPair;
		this.accessType = type;
	}

	public AppKeyPair getAppKeyPair() {
		return appKeyPair;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	@Override
	public boolean isLinked() {
		return accessTokenPair != null;
	}

	public void unlink() {
		accessTokenPair = null;
	}
}
