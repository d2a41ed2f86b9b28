/*
 * Callback for a closed payment screen; result is one of the five constant codes.
 */
package com.telrelix.paymentui;

public interface PaymentListener {
	public static int PAYMENT_CLOSED = 0;
	public static int PAYMENT_SUCCESS = 1;
	public static int PAYMENT_CANCEL = 2;
	public static int PAYMENT_FAILED = 3;
	public static int PAYMENT_PENDING = 4;

	public void onPaymentClose(int result);
}
