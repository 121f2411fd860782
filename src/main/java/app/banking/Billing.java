/*
 * Static billing entry points. startSetup builds an IabHelper and binds to the store billing
 * service. queryInventory runs an inventory lookup for the three known SKUs on the helper's
 * executor. grantEntitlements removes feature ids from Settings2 for purchased SKUs. Setup must
 * succeed, as reported through its callback, before queryInventory is called, because
 * queryInventory checks that setup is done.
 */
package app.banking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.ui.AppUtil;
import app.ui.Settings2;
import lc.st.codec.CoreException;
import lc.st.pro.R;

public final class Billing {

	public static final String EXTRA_PKEY = "pkey";


	public static IabHelper startSetup(Context context, PurchaseCallback onIabSetupFinished) {
		try {
			// The helper is built from the pkey string resource after it passes through
			// AppUtil.decryptWithUtilKey. If any of the listed exceptions is thrown, startSetup
			// returns null without invoking the callback.
			IabHelper iabHelper = new IabHelper(context, AppUtil.decryptWithUtilKey(context.getResources().getString(R.string.pkey)));
			iabHelper.checkNotDisposed();
			if (iabHelper.setupDone) {
				throw new IllegalStateException("IAB helper is already set up.");
			}
			iabHelper.logDebug("Starting in-app billing setup.");
			iabHelper.serviceConnection = new BillingServiceConnection(iabHelper, onIabSetupFinished);
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			List<ResolveInfo> intentServices = iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
			// When nothing resolves the bind intent, the callback runs synchronously with a
			// failure result before startSetup returns.
			if (intentServices != null && !intentServices.isEmpty()) {
				iabHelper.context.bindService(serviceIntent, iabHelper.serviceConnection, Context.BIND_AUTO_CREATE);
				iabHelper.serviceBound = true;
				return iabHelper;
			}
			onIabSetupFinished.onSetupFinished(new PurchaseResult(3, "Billing service unavailable on device."));
			return iabHelper;
		} catch (BadPaddingException | NoSuchPaddingException | IllegalBlockSizeException | InvalidKeyException | CoreException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
			com.b.a.h.a(EXTRA_PKEY, context.getResources().getString(R.string.pkey));
			com.b.a.h.a(e);
		}
		return null;
	}

	public static void queryInventory(IabHelper iabHelper, InventoryListener listener) {
		final List<String> products = Arrays.asList(
				"pro_migration",
				"unlimited_projects",
				"cloud_and_export");

		ForwardingInventoryListener forwardingListener = new ForwardingInventoryListener(listener, products);
		// The no-argument Handler needs a Looper on the calling thread; it is passed to
		// InventoryQuery along with the listener.
		Handler handler = new Handler();
		iabHelper.checkNotDisposed();
		iabHelper.checkSetupDone("queryInventory");
		// The disposal and setup checks run before the async operation is flagged, so a failed
		// check leaves nothing flagged.
		iabHelper.flagStartAsync("refresh inventory");
		iabHelper.executor.submit(new InventoryQuery(iabHelper, products, forwardingListener, handler));
	}

	/**
	 * Synchronized on the class so that concurrent calls don't interleave their Settings2 updates.
	 * Only SKUs found in purchaseInfo.purchases change anything. pro_migration removes ids 192,
	 * 672 and 83, which include the single id that each of the other two SKUs removes.
	 */
	public synchronized static void grantEntitlements(Context context, List<String> skus, PurchaseInfo purchaseInfo) {
		Settings2 set = Settings2.getInstance(context);
		for (String sku : skus) {
			PurchaseDetails purchase = (PurchaseDetails) purchaseInfo.purchases.get(sku);
			if (purchase != null) {
				switch (sku) {
					case "pro_migration":
						set.removeFeature(192);
						set.removeFeature(672);
						set.removeFeature(83);
						break;
					case "unlimited_projects":
						set.removeFeature(83);
						break;
					case "cloud_and_export":
						set.removeFeature(672);
						break;
					default:
						break;
				}
			}
		}
	}

}
