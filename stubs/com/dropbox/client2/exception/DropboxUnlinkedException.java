// Stand-in for the Dropbox Core API v1 SDK's DropboxUnlinkedException (not served): the session has
// no access token.
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException() {
	}
}
