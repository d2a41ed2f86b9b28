/*
 * A PayShop that forwards payment to a separately installed payment app whose package name comes
 * from LocaleInfo. Entry is always accepted. pay first honours isNeedUpdate by offering to
 * download payservice.apk from updateURL. If the app is not installed, it offers to install that
 * file; otherwise it launches the app's payment activity with the same extras CheckOutAPKShop
 * sends. downloadHandler installs the file after a successful download. Outcomes reach the
 * caller's handler through callBack, which needs the handler stored by pay.
 */
package com.telrelix.payshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.logic.ServiceInstaller;

import java.util.Locale;

/**
 * 启动其他签名包名的支付方式
 */
public class OrtherPayShop extends PayShop {
	private static final String ACTIVITY_NAME = "com.telrelix.paymentui.PaymentEntry";

	/**
	 * Set by pay and used later by the dialog buttons and downloadHandler.
	 */
	private Context mContext;
	private Handler mHandler;
	/**
	 * The same file name is used as the download target and for installService, which ties the
	 * download and install steps together.
	 */
	private static final String FILE_NAME = "payservice.apk";
	private ProgressDialog progressDialog;
	private ServiceInstaller installer;
	private static final String TAG = "OrtherPayShop";


	@Override
	public boolean enterShop(Context mContext) {
		// Entry has no pre-check; every check is deferred to pay.
		return true;
	}

	@Override
	public boolean pay(Context context, int whichGoods, String cardId,
			String cardPwd, Handler mHandler, int msgID,
			int failMsgID) {
		Log.i(TAG, "pay");

		mContext = context;
		this.mHandler = mHandler;


		if(isNeedUpdate){
			// The progress dialog is built here but only shown once the user confirms the
			// download. It cannot be cancelled and is closed by downloadHandler.
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(R.getIntance().DOWNLOAD_WAIT);
			showDownloadAlert(context);
		}else{
			// Reached only when no update is needed.
			if(!LocaleInfo.isOrtherPaymentInstalled()) {// 没有安装支付插件
				showInstallAlert(context);
			}else{
				ComponentName entry = new ComponentName(LocaleInfo.getOrtherPaymentPackageName(), ACTIVITY_NAME);
				Intent it = new Intent();
				it.setComponent(entry);
				
				it.putExtra("uId", LocaleInfo.getuId());
				it.putExtra("appId", LocaleInfo.getAppId());
				it.putExtra("instId", LocaleInfo.getInstId());
				it.putExtra("reserve", LocaleInfo.getReserveArg());
				Log.i(TAG, "purchaseType ==> " + LocaleInfo.getPurchaseType());
				it.putExtra("purchaseType", LocaleInfo.getPurchaseType());
				it.putExtra("packageName", LocaleInfo.getGamePackageName());
				it.putExtra("purchaseData", shopData);
				it.putExtra("landscape", LocaleInfo.getLandscape());
				it.putExtra("imgURL", LocaleInfo.getImgUrl());
				// The intent is started from the parent activity with request code 0, so the
				// context must be an Activity with a parent.
				it.setAction(android.content.Intent.ACTION_VIEW);
				
				((Activity) context).getParent().startActivityForResult(it, 0);
			}
		}

			
		// Returns false on every path; outcomes arrive through the handler.
		return false;
	}
	
	@Override
	public String getShopIconName() {
		Log.i(TAG, "payment_" + shopName.toLowerCase(Locale.getDefault()) + ".png");
		// The icon name is built from shopName, lowercased with the default locale; for example,
		// "Card" gives payment_card.png.
		return "payment_" + shopName.toLowerCase(Locale.getDefault()) + ".png";
	}
	
	@Override
	public String getShopName(Context mContext) {
		// Ignores the context and returns the inherited no-argument shop name.
		return getShopName();
	}
	
		
	private void showDownloadAlert(final Context context) {
		new AlertDialog.Builder(context)
		.setTitle(R.getIntance().MESSAGE_TITLE)
		.setMessage(R.getIntance().DOWNLOAD_MESSAGE)
		.setPositiveButton(R.getIntance().MESSAGE_CONFIRM,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						progressDialog.show();
						
						installer = new ServiceInstaller();
						// The download result comes back to downloadHandler, which dismisses the
						// progress dialog.
						installer.getServiceFromNet(context, updateURL,
								downloadHandler, FILE_NAME);
					}
				})
		.setNegativeButton(R.getIntance().MESSAGE_CANCEL, null)
		.create().show();
	}
	
	/**
	 * 弹出安装窗口提示
	 * @param context
	 */
	private void showInstallAlert(final Context context) {
		new AlertDialog.Builder(context)
		.setTitle(R.getIntance().MESSAGE_TITLE)
		.setMessage(R.getIntance().INSTALL_MESSAGE)
		.setPositiveButton(R.getIntance().MESSAGE_CONFIRM,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
						installer = new ServiceInstaller();
						// Installs using mContext from pay rather than the dialog's context. Code
						// 2 with an empty message is sent right after installService returns.
						installer.installService(mContext, FILE_NAME);
						
						callBack("", 2);
					}
				})
		.setNegativeButton(R.getIntance().MESSAGE_CANCEL, null)
		.create().show();
	}
	

	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only an arg1 equal to DOWNLOAD_OK counts as success. Any other value closes the
			// dialog and reports DOWNLOAD_ERROR with code 0.
			switch (msg.arg1) {
			case ServiceInstaller.DOWNLOAD_OK:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				installer.installService(mContext, FILE_NAME);
				callBack("", 2);
				break;
			default:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				callBack(R.getIntance().DOWNLOAD_ERROR, 0);
				break;
			}
		}
	};

	private void callBack(String result, int Resultcode) {
		
		// Nothing is sent until pay has stored a handler; arg1 carries the result code and obj the
		// text.
		if (mHandler != null && result != null) {
			Message msg = new Message();
			msg.arg1 = Resultcode;
			msg.obj = result;
			msg.setTarget(mHandler);
			msg.sendToTarget();
			
		}
		
	}
}
