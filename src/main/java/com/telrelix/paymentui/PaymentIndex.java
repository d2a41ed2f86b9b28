/*
 * Shows a loading screen while running a two-stage asynchronous payment setup, then hands off to
 * the purchase flow and closes. onCreate reads the launch extras, builds a spinner-and-caption
 * layout, and starts LocaleInfo's local-data init, which reports to initLocalhandler. On SUCCESS
 * that handler asks ServiceHelper for purchase info, whose reply reaches
 * requestPurchaseInfoHandler and starts the purchase. A non-SUCCESS status at either stage shows a
 * toast ending in the status code and finishes the activity. Both handlers must exist before
 * initLocalData is called, since it receives initLocalhandler.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.logic.ServiceHelper;
import com.telrelix.logic.StatusCode;

public class PaymentIndex extends Activity {
	private static final String TAG = "PaymentIndex";

	private ServiceHelper serviceHelper;
	
	/**
	 * Launch extras are read once in onCreate; getStringExtra yields null for any extra that was
	 * not supplied.
	 */
	private String uId;
	private String appId;
	private String instId;
	private String reserve;
	private String landscape;
	private String purchaseType;
	
	private Handler initLocalhandler;
	private Handler requestPurchaseInfoHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		uId = intent.getStringExtra("uId");
		appId = intent.getStringExtra("appId");
		instId = intent.getStringExtra("instId");
		reserve = intent.getStringExtra("reserve");
		landscape = intent.getStringExtra("landscape");
		
		purchaseType = intent.getStringExtra("purchaseType");

		Log.i(TAG, "uId ==> " + uId);
		Log.i(TAG, "appId ==> " + appId);
		Log.i(TAG, "instId ==> " + instId);
		Log.i(TAG, "reserve ==> " + reserve);
		Log.i(TAG,"landscape ==> "+landscape);
		Log.i(TAG, "purchaseType ==> " + purchaseType);

		// Must run before setContentView in initUI, because Android rejects window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		serviceHelper = new ServiceHelper();
		initUI();
		initData();
	}

	private void initData() {
		// Handlers created in onCreate run on the main thread. initLocalhandler's success case
		// calls requestPurchaseInfo, which reports here. On SUCCESS, msg.obj carries the text
		// passed to startPurchase.
		requestPurchaseInfoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 成功
				case StatusCode.SUCCESS:
					serviceHelper.startPurchase(PaymentIndex.this, msg.obj
							.toString());

					// Finishing right after startPurchase keeps this loading screen from staying
					// open once the purchase has started.
					PaymentIndex.this.finish();
					break;
				default:
					// Appends the raw status code to the localized prefix, so a status of 3 gives
					// the prefix followed directly by "3".
					String ERROR_MSG = R.getIntance().REQUEST_DATA_ERROR
							+ msg.what;

					Toast.makeText(PaymentIndex.this, ERROR_MSG,
							Toast.LENGTH_LONG).show();
					PaymentIndex.this.finish();
					break;
				}
			}
		};
		initLocalhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 成功
				case StatusCode.SUCCESS:
					serviceHelper.requestPurchaseInfo(PaymentIndex.this,
							requestPurchaseInfoHandler);
					break;
				default:
					String ERROR_MSG = R.getIntance().INIT_DATA_ERROR
							+ msg.what;

					Toast.makeText(PaymentIndex.this, ERROR_MSG,
							Toast.LENGTH_LONG).show();
					PaymentIndex.this.finish();
					break;
				}
			}
		};

		// The purchase type is stored on LocaleInfo before initLocalData starts the callback
		// chain.
		LocaleInfo.setPurchaseType(purchaseType);
		LocaleInfo.initLocalData(getApplicationContext(), uId, appId, instId,
				reserve, initLocalhandler,landscape);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "back");
			// Returns false without calling super, so Activity's default back handling is skipped
			// while this screen is loading.
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void initUI() {
		// Only the exact string "true" selects landscape; any other value gives portrait.
		if(landscape.equals("true")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		RelativeLayout RL = new RelativeLayout(this);

		RL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		ProgressBar progressBar = new ProgressBar(this);
		LayoutParams proparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		proparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		proparams.topMargin = 10;
		progressBar.setLayoutParams(proparams);
		// The id lets the caption be placed under the spinner through the BELOW rule; it only has
		// to be unique within this layout.
		progressBar.setId(1);

		TextView text = new TextView(this);
		text.setSingleLine(true);
		text.setText(R.getIntance().SERVICE_INDEX);

		LayoutParams textlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textlayoutParams.addRule(RelativeLayout.BELOW, progressBar.getId());

		text.setPadding(10, 10, 10, 10);

		text.setLayoutParams(textlayoutParams);

		RL.addView(progressBar);
		RL.addView(text);
		setContentView(RL);
		Log.i(TAG, "init ui ok");
	}

}
