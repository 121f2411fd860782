package app.starter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.security.SecureRandom;

import app.ui.AppUtil;
import lc.st.licensing.LicenseCallback;

/**
 * Asks the store's licensing service about this app and reports to LicenseCheckListener: LICENSED
 * (0, 2 = old key) as status 7, NOT_LICENSED (1) as status 2, any other response code as the error
 * 429 * code + 142. A service that cannot be reached counts as ERROR_CONTACTING_SERVER (0x101).
 */
final class LicenseCheckTask extends ILicenseResultListener.Stub implements ServiceConnection {

	final Activity activity;
	private final LicenseCallback callback;
	private final Context context;

	LicenseCheckTask(Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.callback = new LicenseCheckListener(this);
	}

	void start() {
		Intent intent = new Intent(ILicensingService.class.getName()).setPackage("com.android.vending");
		if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			report(0x101);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			ILicensingService.Stub.asInterface(service).checkLicense(new SecureRandom().nextLong(), context.getPackageName(), this);
		} catch (RemoteException e) {
			report(0x101);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void verifyLicense(int responseCode, String signedData, String signature) {
		context.unbindService(this);
		report(responseCode);
	}

	private void report(int responseCode) {
		if (responseCode == 0 || responseCode == 2) {
			callback.onLicenseResult(AppUtil.buildRandomizedArray(7, false));
		} else if (responseCode == 1) {
			callback.onLicenseResult(AppUtil.buildRandomizedArray(2, false));
		} else {
			callback.onLicenseError(429 * responseCode + 142);
		}
	}
}
