// Stand-in for the Dropbox Core API v1 SDK's upload progress callback (not served). The app passes
// none; the type is here for DropboxAPI.putFile's signature.
package com.dropbox.client2;

public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);
}
