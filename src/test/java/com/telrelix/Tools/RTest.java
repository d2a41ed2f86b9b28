/*
 * Tests the texts and image names that follow the default locale and the drawable lookup by name,
 * and restores the default locale after each test.
 */
package com.telrelix.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RTest {

	/**
	 * Captured when the test instance is created, before any test changes the default.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
		// Refreshes after restoring, so values loaded under a changed locale are not kept for
		// later tests.
		R.refresh();
	}

	@Test
	public void textsFollowTheLocale() {
		Locale.setDefault(Locale.CHINA);
		R.refresh();
		assertEquals("确认", R.getIntance().MESSAGE_CONFIRM);
		assertEquals("payment_list_paybtn_zh.png", R.getIntance().PAYMENT_LIST_PAYBTN);
		Locale.setDefault(Locale.US);
		R.refresh();
		assertEquals("Confirm", R.getIntance().MESSAGE_CONFIRM);
		assertEquals("payment_list_paybtn_en.png", R.getIntance().PAYMENT_LIST_PAYBTN);
	}

	@Test
	public void drawablesComeFromTheClassPath() {
		assertNotNull(R.getDrawableFromPackage(R.getIntance().PAYMENT_LIST_PAYBTN));
		assertNull(R.getDrawableFromPackage("payment_unknown.png"));
	}
}
