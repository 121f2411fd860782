/*
 * Bound service that hands the system the binder of one AuthenticatorHelper, created once per
 * process under a static lock and shared by every later service instance.
 */
package lc.st.google;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleCalendarAuthenticatorService extends Service {
	private static final Object lock = new Object();
	private static AuthenticatorHelper authenticator = null;

	@Override
	public void onCreate() {
		synchronized (lock) {
			if (authenticator == null)
				authenticator = new AuthenticatorHelper(this);
		}
		
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
}
