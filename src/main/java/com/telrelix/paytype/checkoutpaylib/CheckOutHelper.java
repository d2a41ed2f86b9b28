/*
 * Static holders shared between the code that starts a checkout and CheckOutPayActivity. The
 * handler and url must be set before the activity starts, because it reads them in onCreate. The
 * activity also stores itself here as the context.
 */
package com.telrelix.paytype.checkoutpaylib;

import android.content.Context;
import android.os.Handler;

/**
 * 存放需要全局使用的变量
 */
public class CheckOutHelper {

	private static Context mContext;
	private static String url;
	private static Handler mHandler;
	private static String returnMsg;

	public static Context getmContext() {
		return mContext;
	}

	public static void setmContext(Context mContext) {
		CheckOutHelper.mContext = mContext;
	}

	public static Handler getmHandler() {
		return mHandler;
	}

	public static String getReturnMsg() {
		// Read-and-clear: a stored message is returned once, and later calls give null until
		// setReturnMsg runs again.
		String tmp = returnMsg;
		returnMsg = null;
		return tmp;
	}

	public static void setmHandler(Handler mHandler) {
		CheckOutHelper.mHandler = mHandler;
	}

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		CheckOutHelper.url = url;
	}

	public static void setReturnMsg(String returnMsg) {
		CheckOutHelper.returnMsg = returnMsg;
	}

	/**
	 * 清除返回消息
	 */
	public static void cleanMsg() {
		returnMsg = null;
	}

}
