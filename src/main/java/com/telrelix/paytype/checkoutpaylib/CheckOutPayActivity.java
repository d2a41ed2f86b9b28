/*
 * Activity that runs one in-app purchase. It reads the SKU and request code from its Intent, sets
 * up IabHelper with the url from CheckOutHelper, launches the purchase flow, consumes the purchase
 * when the SKU matches, and then finishes. Control passes from the setup listener to the purchase
 * listener to the consume listener, and each step posts its result to the shared Handler through
 * callBack. onActivityResult hands the purchase screen's result back to IabHelper on a background
 * thread.
 */
package com.telrelix.paytype.checkoutpaylib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.telrelix.Tools.R;
import com.telrelix.paymentui.CallBackHolder;
import com.telrelix.paymentui.PaymentListener;

/**
 * Buys and consumes one SKU, then reports to the Handler taken from CheckOutHelper. arg1 is 0 for
 * a billing setup or purchase failure, 1 for a consume result and 3 when a result comes back.
 */
public class CheckOutPayActivity extends Activity {

	private String sku;
	private IabHelper mHelper;
	private int requestCode;
	private Handler mHandler;
	private static final String TAG = "CheckOutPayActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			Intent intent = getIntent();
			sku = intent.getStringExtra("SKU");
			// Defaults to -1 when the extra is missing, and that value is passed on unchanged to
			// launchPurchaseFlow.
			requestCode = intent.getIntExtra("RequestCode", -1);

			Log.i(TAG, "no key");
			// The handler has to be set in CheckOutHelper before this activity starts. If it is
			// null, callBack sends nothing and no progress is reported.
			mHandler = CheckOutHelper.getmHandler();
			CheckOutHelper.setmContext(this);
			mHelper = new IabHelper(this, CheckOutHelper.getUrl());
			mHelper.enableDebugLogging(true);
			Log.d(TAG, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");
					if (!result.isSuccess()) {
						callBack(R.getIntance().ERROT_CHECKOUT_SERVICE, 0);
						finish();
					} else {
						Log.d(TAG, "Starting setup Success.");
						mHelper.launchPurchaseFlow(CheckOutPayActivity.this, sku, requestCode, mPurchaseFinishedListener);
					}
				}
			});
		} catch (Exception e) {
			mHandler = CheckOutHelper.getmHandler();
			callBack(R.getIntance().ERROR_CHECKOUT, 1);
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is never passed to super, so the default back handling that would close the
		// activity does not run while a purchase is in progress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "back");
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				callBack(result.getMessage(), 0);
				finish();
				return;
			}
			Log.d(TAG, "Purchase successful.");
			// When the returned SKU differs from the requested one, nothing is sent to the handler
			// and the activity is not finished.
			if (purchase.getSku().equals(sku)) { // SKU与内购的商品一致
				Log.d(TAG, "Purchase is gas. Starting gas consumption.");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// consumeAsync is posted to the UI thread instead of being called from
						// whichever thread delivered the purchase result.
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}
				});

			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				// getReturnMsg clears the stored message as it reads it. If no message was stored,
				// callBack sends nothing, but PAYMENT_SUCCESS is still recorded in CallBackHolder.
				callBack(CheckOutHelper.getReturnMsg(), 1);
				CallBackHolder.setCallback(PaymentListener.PAYMENT_SUCCESS);
			} else {
				Log.d(TAG, "Consumption faild.");
				callBack(result.getMessage(), 1);
			}
			Log.d(TAG, "End consumption flow.");
			finish();
		}
	};

	private void callBack(String msg, int flag) {
		// A null handler or a null message drops the report silently. An empty string still goes
		// through, as the flag-3 call in onActivityResult relies on.
		if (mHandler != null && msg != null) {
			Message message = new Message();
			message.arg1 = flag;
			message.obj = msg;
			message.setTarget(mHandler);
			message.sendToTarget();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Tells the handler that the purchase screen has returned, before IabHelper has parsed the
		// result or any consumption has started.
		callBack("", 3);
		new Thread() {
			@Override
			public void run() {
				// This runs on a new thread, and super.onActivityResult below is called without
				// waiting for it. The purchase and consume listeners are reached from here.
				if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
					Log.d(TAG, "onActivityResult handled by IABUtil.");
				}
			}
		}.start();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
