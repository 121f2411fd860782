/*
 * Content URI of the calendar provider authority, the same authority used for sync requests.
 */
package lc.st.google;

import android.net.Uri;

public final class ProviderUris {
	public static final Uri contentUri = Uri.parse("content://lc.st.pro.google.calendar.provider");
}
