/*
 * Tests the intent the charge call sends to PaymentIndex and which arguments stop it from being
 * sent.
 */
package com.telrelix.paymentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsario.game.GameEngine;
import com.garsario.game.testing.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentCalledTest {

	/**
	 * Pops the next started intent, so each call consumes one; null means nothing is pending.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void chargeCallOpensThePaymentIndexWithTheIds() {
		Driver.charge("1001");
		Intent intent = nextStarted();
		assertEquals(PaymentIndex.class.getName(), intent.getComponent().getClassName());
		assertEquals("u1", intent.getStringExtra("uId"));
		assertEquals("1001", intent.getStringExtra("appId"));
		assertEquals("i1", intent.getStringExtra("instId"));
		assertEquals("r1", intent.getStringExtra("reserve"));
		// The game's call is expected to set landscape to "true" and purchaseType to "0".
		assertEquals("true", intent.getStringExtra("landscape"));
		assertEquals("0", intent.getStringExtra("purchaseType"));
	}

	@Test
	public void purchaseTypeIsHandedOnAndMissingArgumentsStartNothing() {
		GameEngine game = Driver.charge("1001");
		// Discards the intent from the charge call so that the next check sees only the one from
		// startPayIndex.
		nextStarted();
		PaymentCalled.startPayIndex(game, "u1", "1001", "i1", "r1", "2");
		assertEquals("2", nextStarted().getStringExtra("purchaseType"));

		game.callChargeActivity(null, "1001", "i1", "r1");
		game.callChargeActivity("u1", "", "i1", "r1");
		game.callChargeActivity("u1", "1001", "i1", null);
		PaymentCalled.startPayIndex(game, "u1", "1001", "", "r1", "2");
		// A null uId, an empty appId, a null reserve and an empty instId must each start nothing.
		assertNull(nextStarted());
	}
}
