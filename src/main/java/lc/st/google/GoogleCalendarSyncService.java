/*
 * Bound service that returns the sync binder of one CalendarSyncAdapter, built from the
 * application context once per process under a static lock and shared by every later service
 * instance.
 */
package lc.st.google;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleCalendarSyncService extends Service {
	private static final Object lock = new Object();
	private static CalendarSyncAdapter syncAdapter = null;

	@Override
	public void onCreate() {
		synchronized (lock) {
			if (syncAdapter == null)
				syncAdapter = new CalendarSyncAdapter(getApplicationContext());
		}
		
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}

}
