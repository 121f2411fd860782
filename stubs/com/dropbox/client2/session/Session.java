// Stand-in for the Dropbox Core API v1 SDK's Session interface (not served). Called members only.
package com.dropbox.client2.session;

public interface Session {
	enum AccessType {
		DROPBOX, APP_FOLDER
	}

	boolean isLinked();
}
