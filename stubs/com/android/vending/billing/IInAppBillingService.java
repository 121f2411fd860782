// Stand-in for the Play Store's in-app billing service interface (AIDL, API 3), which is not served.
// Only the members the app calls. Stub.asInterface hands back a local service only (no remote proxy).
// Default is the store's stand-in: it answers "unpaid" (no products owned, a buy does not complete);
// only a test's own service (a subclass) may answer otherwise.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/**
	 * Unlike AIDL-generated stubs, this one does not override onTransact, so calls arriving
	 * through a Binder from another process are never dispatched to these methods.
	 */
	abstract class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	class Default extends Stub {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return "inapp".equals(type) ? 0 : 3;
		}

		/** Lists each asked product with a placeholder price. */
		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"n/a\",\"title\":\"" + sku + "\",\"description\":\"\"}");
			}
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putStringArrayList("DETAILS_LIST", details);
			return b;
		}

		/** A buy ends as if the user backed out (response 1): nothing is bought. */
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			// The real service answers 0 and puts a BUY_INTENT PendingIntent in the bundle; this
			// stub puts no BUY_INTENT in the bundle.
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 1);
			return b;
		}

		/** Nothing is owned. */
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return b;
		}
	}
}
