/*
 * Robolectric tests of the checkout app shop, which is row 2 of the payment list. With the app
 * installed, tapping the row starts the app's PaymentEntry for a result, carrying the order's
 * data. A success stays the reported close result even after a later failed payment. Without the
 * app, the user is asked to install it and sent to its market page.
 */
package com.telrelix.payshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsario.game.testing.Driver;
import com.garsario.game.testing.PayManagerRule;
import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.paymentui.PaymentCalled;
import com.telrelix.paymentui.PaymentEntry;
import com.telrelix.paymentui.PaymentListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checkout app shop, ordered through the direct-pay screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutAPKShopTest {

	@Rule
	public final PayManagerRule server = new PayManagerRule();

	/**
	 * Written by the close callback; -1 until a result arrives.
	 */
	private final int[] closedWith = { -1 };

	/** Taps the checkout app's row and takes the payment screen it starts for a result. */
	private static Intent pay(PaymentEntry entry) {
		// The test waits until the list is the entry's current activity, so row 2 exists when it
		// is tapped.
		Driver.settle(() -> PaymentEntry.ACTION_PAYLIST.equals(entry.getLocalActivityManager().getCurrentId()));
		Driver.tapRow(entry, 2);
		return shadowOf(entry).getNextStartedActivityForResult().intent;
	}

	@Test
	public void installedCheckoutAppPaysAndItsSuccessIsKept() {
		Driver.install("com.android.vending", 80);
		// The checkout app is installed at version 3, which LocaleInfo is expected to report as
		// version name 3.0.
		Driver.install("com.gamepay.checkout", 3);
		PaymentCalled.setCallBack(result -> closedWith[0] = result);
		PaymentEntry entry = Driver.openPayment("1001");
		Intent request = pay(entry);
		assertEquals("3.0", LocaleInfo.getCheckOutVersionName());
		// The request targets the checkout app's package with the same PaymentEntry class. Its
		// extras carry user, app, instance, reserve, orientation and ad image data, and
		// purchaseData must hold payshop_id 5.
		assertEquals("com.gamepay.checkout", request.getComponent().getPackageName());
		assertEquals("com.telrelix.paymentui.PaymentEntry", request.getComponent().getClassName());
		assertEquals("u1", request.getStringExtra("uId"));
		assertEquals("1001", request.getStringExtra("appId"));
		assertEquals("i1", request.getStringExtra("instId"));
		assertEquals("r1", request.getStringExtra("reserve"));
		assertEquals("0", request.getStringExtra("purchaseType"));
		assertEquals("com.garsario.game.mssj", request.getStringExtra("packageName"));
		assertTrue(request.getStringExtra("purchaseData").contains("\"payshop_id\":\"5\""));
		assertEquals("true", request.getStringExtra("landscape"));
		assertEquals("http://paymgr.gamepay.example/gamepay/files/ad.png", request.getStringExtra("imgURL"));
		shadowOf(entry).receiveResult(request, PaymentListener.PAYMENT_SUCCESS, null);

		Intent again = pay(entry);
		// A failed second payment must not replace the earlier success, which is still reported on
		// finish.
		shadowOf(entry).receiveResult(again, PaymentListener.PAYMENT_FAILED, null);
		entry.finish();
		assertEquals(PaymentListener.PAYMENT_SUCCESS, closedWith[0]);
	}

	@Test
	public void missingCheckoutAppIsOfferedFromTheMarket() {
		Driver.install("com.android.vending", 80);
		PaymentEntry entry = Driver.openPayment("1001");
		Driver.tapRow(entry, 2);
		assertEquals(R.getIntance().CHECKOUT_INSTALL_MESSAGE, Driver.dialogMessage());
		// Confirming the install prompt opens the app's market page in the Play Store package and
		// closes the entry.
		Driver.confirm();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.gamepay.checkout", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		Driver.settle(entry::isFinishing);
		assertTrue(entry.isFinishing());
	}
}
