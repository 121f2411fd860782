/*
 * Connects the bound billing service to IabHelper. On connect it stores the service interface,
 * checks in-app support, records subscription support, and marks setup done on success. It then
 * reports one PurchaseResult to the setup callback. On disconnect it drops the service, so a later
 * InventoryQuery fails with "Billing service disconnected."
 */
package app.banking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/** Finishes billing setup once the store's service is bound, and tells the setup callback. */
final class BillingServiceConnection implements ServiceConnection {

	final IabHelper helper;
	final PurchaseCallback listener;

	BillingServiceConnection(IabHelper helper, PurchaseCallback listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// After dispose nothing is stored and the callback is never told.
		if (helper.disposed) return;
		helper.logDebug("Billing service connected.");
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		String packageName = helper.context.getPackageName();
		PurchaseResult result;
		try {
			// A null interface is reported as response 3, the same as that answer from the
			// service, so the message ends with "3:Billing unavailable".
			int response = helper.service == null ? 3 : helper.service.isBillingSupported(3, packageName, "inapp");
			if (response != 0) {
				result = new PurchaseResult(response, "Error checking for billing v3 support.");
			} else {
				helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
				helper.setupDone = true;
				result = new PurchaseResult(0, "Setup successful.");
			}
		} catch (RemoteException e) {
			result = new PurchaseResult(-1001, "RemoteException while setting up in-app billing.");
		}
		if (listener != null) listener.onSetupFinished(result);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		helper.logDebug("Billing service disconnected.");
		helper.service = null;
	}
}
