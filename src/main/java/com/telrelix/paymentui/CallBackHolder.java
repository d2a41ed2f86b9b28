/*
 * Keeps a process-wide listener and the latest payment status, and hands that status to the
 * listener when doCallback runs. refresh resets the status to PAYMENT_CLOSED before a payment
 * starts. setCallback then records results, but never replaces PAYMENT_SUCCESS, so a later result
 * cannot hide an earlier success.
 */
package com.telrelix.paymentui;

import android.util.Log;

/**
 * 回调类
 */
public class CallBackHolder {
	private static PaymentListener listener ;
	
	private static int statu = PaymentListener.PAYMENT_CLOSED;

	public static PaymentListener getListener() {
		return listener;
	}

	public static void setListener(PaymentListener listener) {
		CallBackHolder.listener = listener;
	}
	
	/**
	 * 回调
	 */
	public static void doCallback(){
		if(listener!=null){
			Log.i("statu", "statu ==> "+statu);
			listener.onPaymentClose(statu);
		}
	}
	
	static void refresh(){
		statu = PaymentListener.PAYMENT_CLOSED;
		Log.i("statu", "statu ==> "+statu);
	}
	
	// 已成功的状态不再被覆盖
	public static void setCallback(int statu){
		if(CallBackHolder.statu != PaymentListener.PAYMENT_SUCCESS){
			CallBackHolder.statu = statu;
		}
	}
}
