/*
 * Robolectric tests of the Google Play checkout order screen. They cover goods selection and the
 * total text, the confirm dialog, and the purchase intent's extras. They also cover how billing
 * results reach toasts, dialogs, the shop's handler and the close callback. IabHelper sets up only
 * where com.android.vending is installed, so most tests install it first. Its purchases are unpaid
 * unless setPurchasesPaid(true) is called, and that flag is static, so unpaid() clears it after
 * every test.
 */
package com.telrelix.paymentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsario.game.testing.Driver;
import com.garsario.game.testing.PayManagerRule;
import com.telrelix.Tools.R;
import com.telrelix.paytype.checkoutpaylib.CheckOutHelper;
import com.telrelix.paytype.checkoutpaylib.CheckOutPayActivity;
import com.telrelix.paytype.checkoutpaylib.IabHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The order screen with the Google Play checkout shop. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOrderCheckOutTest {

	@Rule
	public final PayManagerRule server = new PayManagerRule();

	/**
	 * A one-element array lets the callback lambda store the close result; -1 stays until a result
	 * arrives.
	 */
	private final int[] closedWith = { -1 };

	@After
	public void unpaid() {
		// Without this reset a paid test would leave later tests' purchases paid.
		IabHelper.setPurchasesPaid(false);
	}

	private static PaymentOrderCheckOut openOrder(PaymentEntry entry) {
		return (PaymentOrderCheckOut) Driver.enterCheckout(entry);
	}

	/** Confirms the selected goods and runs the checkout activity that the shop starts. */
	private Intent pay(PaymentOrderCheckOut order) {
		return pay(order, null);
	}

	/** As pay(order), with the checkout reporting to shopsHandler, when given, in place of the order screen. */
	private Intent pay(PaymentOrderCheckOut order, Handler shopsHandler) {
		// Commit opens the confirm dialog, and confirming it makes the order start the checkout
		// activity whose intent is read below.
		ReflectionHelpers.<Button>getField(order, "mBtnCommit").performClick();
		Driver.confirm();
		// The handler is set after confirming and before the checkout activity is built, so it is
		// in place when that activity starts billing.
		if (shopsHandler != null)
			CheckOutHelper.setmHandler(shopsHandler);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup() drives the activity through creation and resume, which starts billing. The test
		// then waits until the activity finishes.
		CheckOutPayActivity checkout = Robolectric.buildActivity(CheckOutPayActivity.class, intent).setup().get();
		Driver.settle(checkout::isFinishing);
		return intent;
	}

	@Test
	public void orderScreenSelectsTheDefaultGoodsAndPaysItButBillingAnswersUnpaid() {
		// Installing the Play Store package lets IabHelper.startSetup succeed.
		Driver.install("com.android.vending", 80);
		PaymentEntry entry = Driver.openPayment("1001");
		PaymentOrderCheckOut order = openOrder(entry);
		Spinner goods = ReflectionHelpers.getField(order, "mSpinner");
		assertEquals(2, goods.getCount());
		// App 1001 offers two goods with index 1 selected by default. That item, 600 Gold, fills
		// the total line.
		assertEquals(1, goods.getSelectedItemPosition());
		assertEquals(String.format(R.getIntance().ORDER_TOTAL, "600 Gold"),
				ReflectionHelpers.<TextView>getField(order, "mCharge").getText().toString());

		ReflectionHelpers.<Button>getField(order, "mBtnCommit").performClick();
		assertEquals(String.format(R.getIntance().ORDER_CONFIRM, "600 Gold"), Driver.dialogMessage());
		Intent intent = pay(order);
		// The checkout activity gets the app's key, the selected SKU and the request code from
		// these intent extras.
		assertEquals("PLAY-PUBLIC-KEY-1001", intent.getStringExtra("PublicKey"));
		assertEquals("gold_600", intent.getStringExtra("SKU"));
		assertEquals(10002, intent.getIntExtra("RequestCode", 0));
		// Purchases are unpaid here, so launchPurchaseFlow reports failure and its message becomes
		// the latest toast.
		assertEquals("Purchase failed: payment was not made.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopWithOneGoodsNamesItInTheTotalLine() {
		Driver.install("com.android.vending", 80);
		PaymentOrderCheckOut order = openOrder(Driver.openPayment("1003"));
		assertEquals(String.format(R.getIntance().ORDER_TOTAL, "250 Gold"),
				ReflectionHelpers.<TextView>getField(order, "mCharge").getText().toString());
	}

	@Test
	public void payWithNoGoodsSelectedShowsTheDataError() {
		Driver.install("com.android.vending", 80);
		PaymentOrderCheckOut order = openOrder(Driver.openPayment("1004"));
		ReflectionHelpers.<Button>getField(order, "mBtnCommit").performClick();
		// With no goods selected, commit toasts ERROR_DATA instead of opening the confirm dialog.
		assertEquals(R.getIntance().ERROR_DATA, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingSetupFailureIsReportedToTheShopsHandler() {
		Driver.install("com.android.vending", 80);
		PaymentOrderCheckOut order = openOrder(Driver.openPayment("1001"));
		// Removing the Play Store after the order opened makes the checkout's billing setup fail.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.android.vending");
		String[] reported = { null };
		// The callback records "arg1 obj"; the assignment always yields a non-null string, so
		// every message counts as handled. A report with arg1 0 gives "0 " followed by the
		// message.
		pay(order, new Handler(Looper.getMainLooper(), m -> (reported[0] = m.arg1 + " " + m.obj) != null));
		assertEquals("0 " + R.getIntance().ERROT_CHECKOUT_SERVICE, reported[0]);
	}

	@Test
	public void paidPurchaseIsConsumedAndClosingReportsSuccess() {
		Driver.install("com.android.vending", 80);
		PaymentCalled.setCallBack(result -> closedWith[0] = result);
		PaymentEntry entry = Driver.openPayment("1001");
		PaymentOrderCheckOut order = openOrder(entry);
		// Marking purchases paid now makes the purchase own gold_600, which the later consume then
		// removes.
		IabHelper.setPurchasesPaid(true);
		pay(order);
		// The consume result arrives through posted messages, so the test waits before reading the
		// dialog.
		Driver.settleFor(100);
		assertEquals("Successful consume of sku gold_600", Driver.dialogMessage());
		entry.finish();
		// Finishing the entry after a paid, consumed purchase must report PAYMENT_SUCCESS.
		assertEquals(PaymentListener.PAYMENT_SUCCESS, closedWith[0]);
	}

	@Test
	public void unfinishedPurchaseIsConsumedOnEntry() {
		Driver.install("com.android.vending", 80);
		IabHelper.setPurchasesPaid(true);
		PaymentEntry entry = Driver.openPayment("1001");
		// A paid purchase of gold_100 stays owned and unconsumed, so opening the order finds it
		// and consumes it.
		new IabHelper(entry, "PLAY-PUBLIC-KEY-1001").launchPurchaseFlow(entry, "gold_100", 10001, (result, p) -> { });
		openOrder(entry);
		assertEquals("Successful consume of sku gold_100", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutThePlayStoreTheShopIsNotEntered() {
		PaymentEntry entry = Driver.openPayment("1001");
		// Without the Play Store the tap leaves the list current and shows the NO_CHECKOUT dialog.
		assertTrue(Driver.tapRow(entry, 0) instanceof PaymentuiActivity);
		assertEquals(R.getIntance().NO_CHECKOUT, Driver.dialogMessage());
	}

	@Test
	public void handlerResultsShowAToastOrADialogOrClose() {
		Driver.install("com.android.vending", 80);
		PaymentEntry entry = Driver.openPayment("1001");
		Handler results = ReflectionHelpers.getField(openOrder(entry), "mHandler");
		// arg1 picks the outcome: 0 toasts obj, 1 shows it in a dialog, and 2 finishes the entry.
		// The main looper is idled so the posted messages are handled before asserting.
		results.obtainMessage(0, 0, 0, "toast text").sendToTarget();
		results.obtainMessage(0, 1, 0, "dialog text").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("toast text", ShadowToast.getTextOfLatestToast());
		assertEquals("dialog text", Driver.dialogMessage());
		assertFalse(entry.isFinishing());
		results.obtainMessage(0, 2, 0, "").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.isFinishing());
	}
}
