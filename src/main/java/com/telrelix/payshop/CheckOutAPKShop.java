/*
 * A PayShop that hands payment to a separately installed checkout app instead of paying
 * in-process. enterShop only checks that the package in packageName is installed; if it is not, it
 * shows a dialog and returns false. pay then takes one of three paths: an install prompt when
 * LocaleInfo reports checkout version "0", an update prompt when isNeedUpdate is set, or otherwise
 * an explicit intent to the app's payment activity. That intent carries buyer and purchase data
 * from LocaleInfo and shopData. Both prompts report code 2 through the handler stored by pay, so
 * pay must run before either dialog button is pressed.
 */
package com.telrelix.payshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;

/**
 * 启动GooglePlay的谷歌支付Shop
 * 
 *
 */
public class CheckOutAPKShop extends PayShop {

	/**
	 * Set by pay and read later by the dialog button handlers, which run after pay has returned.
	 */
	private Context mContext;
	private Handler mHandler;// 回调Handler
	/**
	 * Package probed by enterShop and used to pin the store intents opened from both alert
	 * dialogs.
	 */
	private String packageName = "com.android.vending";// 谷歌市场包名
	
	// 启动的支付界面
	private static final String ACTIVITY_NAME = "com.telrelix.paymentui.PaymentEntry";
	private static final String TAG = "CheckOutAPKShop";


	public CheckOutAPKShop() {
		super();
		shopIconName = R.getIntance().PAYMENT_CHECKOUT;
	}
	
	public String getShopName(Context mContext) {
		return R.getIntance().CHECKOUT_NAME;
	}

	@Override
	public boolean enterShop(Context context) {
		boolean isOK = true;
		try {
			// Only the NameNotFoundException matters here: it means the package is absent. The
			// returned package info is ignored.
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			AlertDialog alert = new AlertDialog.Builder(context)
					.setTitle(R.getIntance().MESSAGE_TITLE)
					.setMessage(R.getIntance().NO_CHECKOUT).create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			e.printStackTrace();
			isOK = false;
		}

		return isOK;
	}

	@Override
	public boolean pay(Context context, int whichGoods, String cardId,
			String cardPwd, Handler mHandler, int msgID, int failMsgID) {

		mContext = context;
		this.mHandler = mHandler;
		// The version code is compared as a string, and "0" means no checkout app. The inherited
		// isNeedUpdate flag is only consulted once a version is present.
		if (LocaleInfo.getCheckOutVersionCode().equals("0")) {// 谷歌商店插件没安装
			showInstallAlert(context);
		}else{
			if(isNeedUpdate){// 谷歌商店插件需要更新
				showDownloadAlert(context);			
			}else{
				// The target is the checkout package from LocaleInfo combined with a fixed
				// activity class name, so the installed app must expose exactly that class.
				ComponentName entry = new ComponentName(LocaleInfo.getCheckOutPackageName(), ACTIVITY_NAME);
				Intent it = new Intent();
				it.setComponent(entry);
				it.putExtra("uId", LocaleInfo.getuId());
				it.putExtra("appId", LocaleInfo.getAppId());
				it.putExtra("instId", LocaleInfo.getInstId());
				it.putExtra("reserve", LocaleInfo.getReserveArg());
				it.putExtra("purchaseType", LocaleInfo.getPurchaseType());
				it.putExtra("packageName", LocaleInfo.getGamePackageName());
				it.putExtra("purchaseData", shopData);
				it.putExtra("landscape", LocaleInfo.getLandscape());
				it.putExtra("imgURL", LocaleInfo.getImgUrl());
				// The intent is started from the parent activity with request code 0, so context
				// must be an Activity that has a parent, and the result goes to that parent.
				it.setAction(android.content.Intent.ACTION_VIEW);
				((Activity) context).getParent().startActivityForResult(it, 0);
				
			}
		}

		// Returns false on every path, so the outcome is never signalled through this return
		// value.
		return false;
	}
	
	/**
	 * 弹出更新窗口提示
	 * 
	 * @param context
	 */
	private void showDownloadAlert(Context context) {
		// The negative button has no listener, so cancelling only closes the dialog and sends no
		// callback.
		new AlertDialog.Builder(context)
				.setTitle(R.getIntance().MESSAGE_TITLE)
				.setMessage(R.getIntance().CHECKOUT_DOWNLOAD_MESSAGE)
				.setPositiveButton(R.getIntance().MESSAGE_CONFIRM,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the store listing for the checkout package, restricted to
								// packageName so only that store app handles it. It starts the
								// activity through mContext, which pay set, not through the
								// dialog's context parameter.
								Uri uri = Uri
										.parse("market://details?id="
												+ LocaleInfo
														.getCheckOutPackageName());
								Intent it = new Intent("android.intent.action.VIEW", uri);
								it.setPackage(packageName);
								mContext.startActivity(it);
								// An empty result is still delivered, because callBack only skips
								// a null result.
								callBack("", 2);
							}
						}).setNegativeButton(R.getIntance().MESSAGE_CANCEL, null)
				.create().show();
	}

	/**
	 * 弹出安装窗口提示
	 * 
	 * @param context
	 */
	private void showInstallAlert(Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.getIntance().MESSAGE_TITLE)
				.setMessage(R.getIntance().CHECKOUT_INSTALL_MESSAGE)
				.setPositiveButton(R.getIntance().MESSAGE_CONFIRM,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri
										.parse("market://details?id="
												+ LocaleInfo
														.getCheckOutPackageName());
								Intent it = new Intent("android.intent.action.VIEW", uri);
								it.setPackage(packageName);
								mContext.startActivity(it);
								callBack("", 2);
							}
						}).setNegativeButton(R.getIntance().MESSAGE_CANCEL, null)
				.create().show();
	}
	
	/**
	 * 调用应用的支付结果回调
	 * 
	 * @param result
	 */
	private void callBack(String result, int Resultcode) {

		// Nothing is sent until pay has stored a handler. arg1 carries the result code and obj
		// carries the message text.
		if (mHandler != null && result != null) {
			Message msg = new Message();
			msg.arg1 = Resultcode;
			msg.obj = result;
			msg.setTarget(mHandler);
			msg.sendToTarget();

		}

	}
}
