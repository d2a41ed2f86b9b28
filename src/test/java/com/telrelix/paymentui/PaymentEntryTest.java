package com.telrelix.paymentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garsario.game.testing.Driver;
import com.garsario.game.testing.PayManagerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentEntryTest {

	@Rule
	public final PayManagerRule server = new PayManagerRule();

	@Test
	public void singleShopWithoutListOpensItsOrderScreen() {
		PaymentEntry entry = Driver.openPayment("1002");
		assertNotNull(entry.getLocalActivityManager().getActivity(PaymentOrderBaidu.class.getName()));
		Driver.settle(() -> PaymentEntry.ACTION_PAYLIST.equals(entry.getLocalActivityManager().getCurrentId()));
	}

	@Test
	public void rowOpensItsOrderScreenAndBackReturnsToTheListThenCloses() {
		Driver.install("com.android.vending", 80);
		PaymentEntry entry = Driver.openPayment("1001");
		assertTrue(Driver.enterCheckout(entry) instanceof PaymentOrderCheckOut);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(entry.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(PaymentEntry.ACTION_PAYLIST, entry.getLocalActivityManager().getCurrentId());
		entry.dispatchKeyEvent(back);
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(entry.isFinishing());
	}
}
