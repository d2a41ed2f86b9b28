/*
 * Robolectric tests of how the payment entry flow starts for an app id. A known id opens a
 * three-row payment list and loads the ad image. An unknown id, or no server, makes the index
 * screen toast a status and finish. Back presses during loading are ignored. Each test gets a
 * PayManagerRule, and a test that calls server.stop() before loading leaves the requests with
 * nothing to answer them.
 */
package com.telrelix.paymentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsario.game.testing.Driver;
import com.garsario.game.testing.PayManagerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaymentIndexTest {

	@Rule
	public final PayManagerRule server = new PayManagerRule();

	@Test
	public void heldAppEndsInThePaymentListWithTheAd() {
		// The list screen runs inside the entry's local activity manager, so it is reached through
		// getCurrentActivity rather than started directly.
		PaymentEntry entry = Driver.openPayment("1001");
		PaymentuiActivity list = (PaymentuiActivity) entry.getLocalActivityManager().getCurrentActivity();
		// mListView is private and is read by reflection, so renaming that field breaks this test.
		ListView listView = ReflectionHelpers.getField(list, "mListView");
		ListAdapter rows = listView.getAdapter();
		assertEquals(3, rows.getCount());
		// Rows 0 and 2 are checked only for a background on view id 1, and row 1 for its text on
		// view id 2. Each row is built fresh by getView with no view to reuse.
		assertNotNull(rows.getView(0, null, listView).findViewById(1).getBackground());
		assertEquals("Wallet", ((TextView) rows.getView(1, null, listView).findViewById(2)).getText().toString());
		assertNotNull(rows.getView(2, null, listView).findViewById(1).getBackground());

		ImageView ad = ReflectionHelpers.getStaticField(PaymentEntry.class, "adImage");
		// The ad image fills in later, so the test waits until its drawable is 300 wide before
		// asserting.
		Driver.settle(() -> ad.getBackground().getIntrinsicWidth() == 300);
		assertEquals(300, ad.getBackground().getIntrinsicWidth());
	}

	@Test
	public void unknownAppToastsStatus101AndCloses() {
		// The test treats 9999 as an appId the server data lacks. For such an id PayManagerServer
		// answers status 0, and the screen is expected to toast text ending in 101 and finish.
		PaymentIndex index = Driver.load("9999");
		assertTrue(index.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("101"));
	}

	@Test
	public void noServerToastsStatus102Or103AndCloses() {
		server.stop();
		PaymentIndex index = Driver.load("1001");
		assertTrue(index.isFinishing());
		// The pattern accepts either 102 or 103, so the test holds whichever of the two the screen
		// reports when no server answers.
		assertTrue(ShadowToast.getTextOfLatestToast().matches(".*10[23]"));
	}

	@Test
	public void backIsIgnoredWhileLoading() {
		Driver.charge("1001");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The activity is only created, not resumed, so it is still loading when both halves of
		// the back key arrive. Afterwards it must finish on its own.
		PaymentIndex index = Robolectric.buildActivity(PaymentIndex.class, intent).create().get();
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(index.isFinishing());
		Driver.settle(index::isFinishing);
	}
}
