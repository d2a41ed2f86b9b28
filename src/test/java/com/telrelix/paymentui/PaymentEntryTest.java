package com.telrelix.paymentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.garsario.game.testing.Driver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import paymgr.PayManagerServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentEntryTest {

	private PayManagerServer server;

	@Before
	public void startServer() throws Exception {
		server = PayManagerServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void singleShopWithoutListOpensItsOrderScreen() {
		PaymentEntry entry = Driver.openPayment("1002");
		assertEquals(PaymentOrderBaidu.class.getName(), entry.getLocalActivityManager().getCurrentId());
		Driver.settle(() -> PaymentEntry.ACTION_PAYLIST.equals(entry.getLocalActivityManager().getCurrentId()));
	}

	@Test
	public void rowOpensItsOrderScreenAndBackReturnsToTheListThenCloses() {
		Driver.install("com.android.vending", 80);
		PaymentEntry entry = Driver.openPayment("1001");
		ListView rows = ReflectionHelpers.getField(entry.getLocalActivityManager().getCurrentActivity(), "mListView");
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(PaymentOrderCheckOut.class.getName(), entry.getLocalActivityManager().getCurrentId());
		Driver.settleFor(1500);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(entry.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(PaymentEntry.ACTION_PAYLIST, entry.getLocalActivityManager().getCurrentId());
		entry.dispatchKeyEvent(back);
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(entry.isFinishing());
	}
}
