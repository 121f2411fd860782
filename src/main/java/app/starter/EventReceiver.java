/*
 * Handles broadcasts by the suffix of their action: an action ending in .stop auto-stops work, one
 * ending in .pause toggles it, and any other or null action skips both. Every broadcast then
 * flushes pending repository work and refreshes the notification. A true show-activity extra
 * launches the app's Tymr activity.
 */
package app.starter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AndroidRuntimeException;

import app.ui.AppUtil;
import app.ui.DebugLog;
import app.core.WorkRepository;

public class EventReceiver extends BroadcastReceiver {

	public static String EXTRA_SHOW_ACTIVITY = EventReceiver.class.getName() + ".extra.showActivity";

	private DebugLog logger = DebugLog.forObject(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context app = context.getApplicationContext();
		final WorkRepository workRepository = WorkRepository.getInstance(app);
		if ((intent.getAction() != null) && intent.getAction().endsWith(".stop")) {
			logger.debug("Received stop broadcast.");
			workRepository.autoStop();
		}else if ((intent.getAction() != null) && intent.getAction().endsWith(".pause")) {
			logger.debug("Received toggle pause broadcast.");
            workRepository.toggleWork();
        }
        workRepository.flushPending();
        AppUtil.updateNotification(app);
        try {
			if (intent.getBooleanExtra(EXTRA_SHOW_ACTIVITY, false)) {
				// The class is looked up by name under the app's package at runtime, and a
				// ClassNotFoundException or any launch failure is rethrown unchecked.
				Intent tymrIntent = new Intent(app, app.getClassLoader().loadClass(app.getApplicationInfo().packageName + ".starter.Tymr"));
				tymrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				app.startActivity(tymrIntent);
			}
		} catch (Exception e) {
			throw new AndroidRuntimeException(e);
		}
	}

}
