/*
 * Tests the payment screen group, with PayManagerServer running for each test through the rule. An
 * app with a single shop goes straight to its order screen. A tapped row opens an order screen
 * that the back key leaves. List rows reused while scrolling must show their own shop. Each flow
 * starts from the game's charge call through Driver.openPayment or Driver.load.
 */
package com.telrelix.paymentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsario.game.testing.Driver;
import com.garsario.game.testing.PayManagerRule;
import com.telrelix.Tools.R;
import com.telrelix.logic.LocaleInfo;
import com.telrelix.payshop.PayShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentEntryTest {

	@Rule
	public final PayManagerRule server = new PayManagerRule();

	@Test
	public void singleShopWithoutListOpensItsOrderScreen() {
		PaymentEntry entry = Driver.openPayment("1002");
		// The group must already hold the single shop's order activity.
		assertNotNull(entry.getLocalActivityManager().getActivity(PaymentOrderBaidu.class.getName()));
		// The group is then expected to switch back to the list id within Driver.settle's 5 s.
		Driver.settle(() -> PaymentEntry.ACTION_PAYLIST.equals(entry.getLocalActivityManager().getCurrentId()));
	}

	@Test
	public void rowOpensItsOrderScreenAndBackReturnsToTheListThenCloses() {
		// Runs the flow for app 1001 with this package installed at version code 80.
		Driver.install("com.android.vending", 80);
		PaymentEntry entry = Driver.openPayment("1001");
		assertTrue(Driver.enterCheckout(entry) instanceof PaymentOrderCheckOut);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and returns the group to the list. A full down-and-up
		// back press then finishes the entry.
		assertTrue(entry.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(PaymentEntry.ACTION_PAYLIST, entry.getLocalActivityManager().getCurrentId());
		entry.dispatchKeyEvent(back);
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(entry.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void reusedRowsShowTheirOwnShopAfterScrollingInBothOrientations() {
		for (String landscape : new String[] { "true", "false" }) {
			Driver.load("1003");
			// Set after Driver.load and before the list screen is launched, so the list is built
			// with this value while the device qualifier stays landscape.
			ReflectionHelpers.setStaticField(LocaleInfo.class, "landscape", landscape);
			PaymentuiActivity list = (PaymentuiActivity) Driver.launchNext(PaymentEntry.class)
					.getLocalActivityManager().getCurrentActivity();
			ListView rows = ReflectionHelpers.getField(list, "mListView");
			List<PayShop> shops = ReflectionHelpers.getField(list, "shopList");
			// The list must be longer than the screen, so that scrolling reuses rows.
			assertTrue(rows.getLastVisiblePosition() < shops.size() - 1);
			// Scrolls down by one list height and then back up, checking every visible row after
			// each move.
			for (int scrolledBy : new int[] { rows.getHeight(), -rows.getHeight() }) {
				rows.scrollListBy(scrolledBy);
				shadowOf(Looper.getMainLooper()).idle();
				for (int i = 0; i < rows.getChildCount(); i++) {
					PayShop shop = shops.get(rows.getFirstVisiblePosition() + i);
					boolean hasIcon = R.getDrawableFromPackage(shop.getShopIconName()) != null;
					ViewGroup row = (ViewGroup) rows.getChildAt(i);
					int images = 0;
					String name = "";
					for (int j = 0; j < row.getChildCount(); j++) {
						View part = row.getChildAt(j);
						Drawable image = part.getBackground();
						images += part instanceof ImageView && image != null ? 1 : 0;
						name += part instanceof TextView ? ((TextView) part).getText() : "";
					}
					// A shop with an icon shows two background images and no text; a shop without
					// one shows one image and its name.
					assertEquals(hasIcon ? 2 : 1, images);
					assertEquals(hasIcon ? "" : shop.getShopName(list), name);
				}
			}
		}
	}
}
