/*
 * Stand-in for Google Play in-app billing. Google Play's billing service can't be reached here:
 * setup succeeds only where the Play Store (com.android.vending) is installed, and purchases are
 * unpaid, so launchPurchaseFlow reports a failure, unless a test's own call to
 * setPurchasesPaid(true) has marked them paid. A paid purchase is owned until consumeAsync
 * consumes it. Each reported result's message goes to CheckOutHelper.setReturnMsg, and listeners
 * are called on the main thread.
 */
package com.telrelix.paytype.checkoutpaylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

	private static final String TAG = "IabHelper";
	private static final String PLAY_STORE = "com.android.vending";

	private static boolean purchasesPaid = false;
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog = false;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	/** Only a test calls this; the app never marks its purchases paid. */
	public static void setPurchasesPaid(boolean paid) {
		purchasesPaid = paid;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		boolean playStore;
		try {
			context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
			playStore = true;
		} catch (PackageManager.NameNotFoundException e) {
			playStore = false;
		}
		final IabResult result = result(playStore, playStore ? "Setup successful."
				: "Billing service unavailable on device.");
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory;
		synchronized (owned) {
			inventory = new Inventory(owned);
		}
		final IabResult result = result(true, "Inventory refresh successful.");
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		final Purchase purchase = purchasesPaid ? new Purchase(sku) : null;
		final IabResult result;
		if (purchase != null) {
			synchronized (owned) {
				owned.put(sku, purchase);
			}
			result = result(true, "Purchase successful.");
		} else {
			result = result(false, "Purchase failed: payment was not made.");
		}
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		boolean consumed;
		synchronized (owned) {
			consumed = owned.remove(purchase.getSku()) != null;
		}
		final IabResult result = result(consumed, consumed ? "Successful consume of sku "
				+ purchase.getSku() : "Error consuming sku " + purchase.getSku() + ": item not owned.");
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** Purchases are reported at once by launchPurchaseFlow, so no activity result is pending. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private IabResult result(boolean success, String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
		CheckOutHelper.setReturnMsg(message);
		return new IabResult(success, message);
	}
}
