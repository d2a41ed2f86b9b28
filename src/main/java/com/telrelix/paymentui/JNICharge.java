/*
 * Declares a single charge entry point that takes four strings and returns nothing.
 */
package com.telrelix.paymentui;

/**
 * 游戏调用支付的接口，由游戏的主Activity实现
 */
public interface JNICharge {
	public void callChargeActivity(String renType, String ren, String rate,
			String CurrencyRatio);
}
