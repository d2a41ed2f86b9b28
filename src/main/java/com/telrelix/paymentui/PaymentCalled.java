/*
 * Validates the caller's payment arguments, resets the shared callback status and launches
 * PaymentIndex with the arguments as intent extras. The two startPayIndex overloads do the same
 * work, except the shorter one always sends purchaseType "0". setCallBack stores the listener in
 * CallBackHolder, which later receives the final status.
 */
package com.telrelix.paymentui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telrelix.Tools.R;

/**
 * 支付入口
 */
public class PaymentCalled {

	public static void startPayIndex(Context context, String uid,
			String appid, String instid, String reserveArg) {
		// The null check is evaluated first in the condition below, so equals("") is only reached
		// on non-null strings. Any null or empty argument logs an error and returns without
		// starting anything.
		boolean isNotNull = uid != null & appid != null & instid != null;
		if (context == null || !isNotNull || reserveArg == null || uid.equals("") || appid.equals("")
				|| instid.equals("") || reserveArg.equals("")) {
			Log.e("PaymentCalled", "something is null , can not start charge");
			return;
		}

		R.refresh();
		// Puts the status back to PAYMENT_CLOSED, so a result left over from an earlier payment is
		// not reported for this one.
		CallBackHolder.refresh();
		String landscape = PaymentCalled.getMetaDataValue(
				"landscape", context);

		Intent intent = new Intent(context, PaymentIndex.class);

		intent.putExtra("uId", uid);
		intent.putExtra("appId", appid);
		intent.putExtra("instId", instid);
		intent.putExtra("reserve", reserveArg);
		intent.putExtra("landscape", landscape);
		// Fixed purchase type used by this overload.
		intent.putExtra("purchaseType", "0");
		context.startActivity(intent);
	}


	/**
	 * 启动支付界面，并指定购买方式
	 * 
	 * @param purchaseType
	 *            购买方式
	 */
	public static void startPayIndex(Context context, String uid,
			String appid, String instid, String reserveArg, String purchaseType) {
		boolean isNotNull = uid != null & appid != null & instid != null;
		if (context == null || !isNotNull || reserveArg == null || uid.equals("") || appid.equals("")
				|| instid.equals("") || reserveArg.equals("")) {
			Log.e("PaymentCalled", "something is null , can not start charge");
			return;
		}

		R.refresh();
		CallBackHolder.refresh();
		String landscape = PaymentCalled.getMetaDataValue(
				"landscape", context);

		Intent intent = new Intent(context, PaymentIndex.class);

		intent.putExtra("uId", uid);
		intent.putExtra("appId", appid);
		intent.putExtra("instId", instid);
		intent.putExtra("reserve", reserveArg);
		intent.putExtra("landscape", landscape);
		intent.putExtra("purchaseType", purchaseType);
		context.startActivity(intent);
	}

	// 读取 meta-data，返回其值是否为 "landscape"
	private static String getMetaDataValue(String name, Context context) {
		// Returns the text "true" only when the meta-data value's string form is exactly
		// "landscape". A missing bundle, a missing key (null value) or a failed package lookup all
		// give "false". For example, a value of "landscape" gives "true", while a value of "true"
		// gives "false".
		Object value = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			value = "false";
		}

		return String.valueOf(value != null && value.toString().equals("landscape"));
	}

	/**
	 * Description: 设置回调接口
	 */
	public static void setCallBack(PaymentListener listener) {
		CallBackHolder.setListener(listener);
	}

}
