// Stand-in for the Dropbox Core API v1 Android SDK (com.dropbox.client2.DropboxAPI), which is not
// served and whose servers are gone. The "server" is a folder on this machine, named by the app's
// default-preferences key "dropboxDir"; by default the folder "dropbox" in the app's files dir.
// Called members only.
package com.dropbox.client2;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T extends Session> {
	/** The default-preferences key naming the folder that serves as the Dropbox app folder. */
	public static final String DIR_SETTING = "dropboxDir";

	protected final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** A file or folder; for a folder listed with list = true, contents holds its children. */
	public static class Entry {
		public String path;
		public List<Entry> contents;
	}

	public static class DropboxInputStream extends FilterInputStream {
		DropboxInputStream(InputStream in) {
			super(in);
		}
	}

	/**
	 * fileLimit, hash and rev are ignored. A missing path throws a plain DropboxException here,
	 * where the real SDK throws DropboxServerException (404).
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = file(path);
		if (!file.exists()) {
			throw new DropboxException("Not found: " + path);
		}
		Entry entry = entry(file);
		if (list && file.isDirectory()) {
			entry.contents = new ArrayList<Entry>();
			File[] children = file.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				entry.contents.add(entry(children[i]));
			}
		}
		return entry;
	}

	/**
	 * length, parentRev and listener are ignored: the file is simply overwritten and no progress
	 * is reported, unlike the real upload.
	 */
	public Entry putFile(String path, InputStream is, long length, String parentRev, ProgressListener listener) throws DropboxException {
		File file = file(path);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return entry(file);
	}

	public DropboxInputStream getFileStream(String path, String rev) throws DropboxException {
		File file = file(path);
		if (!file.isFile()) {
			throw new DropboxException("Not found: " + path);
		}
		try {
			return new DropboxInputStream(new FileInputStream(file));
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
	}

	public void delete(String path) throws DropboxException {
		File file = file(path);
		if (!file.exists()) {
			throw new DropboxException("Not found: " + path);
		}
		// File.delete does not recurse, so a folder that is not empty fails here, while the real
		// SDK deletes a folder together with its contents.
		if (!file.delete()) {
			throw new DropboxIOException("Unable to delete " + path);
		}
	}

	private Entry entry(File file) throws DropboxException {
		Entry entry = new Entry();
		String root = root().getPath();
		String path = file.getPath().substring(root.length()).replace(File.separatorChar, '/');
		entry.path = path.startsWith("/") ? path : "/" + path;
		return entry;
	}

	/** Resolves a Dropbox path in the app folder; the session must be linked, as on the server. */
	private File file(String path) throws DropboxException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		String relative = path.startsWith("/") ? path.substring(1) : path;
		return relative.length() == 0 ? root() : new File(root(), relative);
	}

	/** The folder named by the setting must exist; the default one is made on first use. */
	private static File root() throws DropboxException {
		Context context = applicationContext();
		String dir = PreferenceManager.getDefaultSharedPreferences(context).getString(DIR_SETTING, null);
		File root = dir != null ? new File(dir) : new File(context.getFilesDir(), "dropbox");
		if (dir == null) {
			root.mkdirs();
		}
		if (!root.isDirectory()) {
			throw new DropboxIOException("Unreachable: " + root);
		}
		return root;
	}

	private static Context applicationContext() throws DropboxException {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new DropboxIOException(e.toString());
		}
	}
}
