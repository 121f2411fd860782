// Stand-in for the Dropbox Core API v1 SDK's DropboxIOException (not served): the storage could not
// be reached.
package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {
	public DropboxIOException(String message) {
		super(message);
	}

	public DropboxIOException(java.io.IOException cause) {
		super(cause);
	}
}
