/*
 * Tests how PaymentConfig turns purchase JSON into shops. shopsOf reads the apps file in
 * PayManagerServer's folder, passes one app's purchaseData to initData and returns the usable
 * shops. Because PaymentConfig is reached through getInstance, each test loads its own data before
 * reading.
 */
package com.telrelix.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrelix.payshop.CheckOutAPKShop;
import com.telrelix.payshop.CheckOutShop;
import com.telrelix.payshop.OrtherPayShop;
import com.telrelix.payshop.PayShop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import paymgr.PayManagerServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentConfigTest {

	private static Map<Integer, PayShop> shopsOf(String appId) throws Exception {
		JSONObject apps = new JSONObject(new String(Files.readAllBytes(PayManagerServer.FOLDER.resolve("apps.json")), "UTF-8"));
		PaymentConfig.getInstance().initData(apps.getJSONObject(appId).getJSONObject("purchaseData").toString());
		return PaymentConfig.getInstance().getAllUseableShops();
	}

	@Test
	public void buildsEachShopByClassWithItsGoodsInOrder() throws Exception {
		Map<Integer, PayShop> shops = shopsOf("1001");
		// Keys must come out in the order 3, 4, 5, so the test relies on the map's iteration
		// order; it then checks each key's shop class.
		assertEquals(Arrays.asList(3, 4, 5), Arrays.asList(shops.keySet().toArray()));
		assertTrue(shops.get(3) instanceof CheckOutShop);
		assertTrue(shops.get(4) instanceof OrtherPayShop);
		assertTrue(shops.get(5) instanceof CheckOutAPKShop);
		PayShop checkout = shops.get(3);
		assertEquals(Arrays.asList("100 Gold", "600 Gold"), checkout.getGoodsShowList());
		// Index 1 is the second good, so getGoods is zero-based.
		assertEquals("gold_600", checkout.getGoods(1).getChargePt());
		assertEquals("10002", checkout.getGoods(1).getReserve1());
		assertEquals("PLAY-PUBLIC-KEY-1001", checkout.getReserve1());
		assertEquals("2", checkout.getDefaultGoodsIndex());
		assertEquals("com.telrelix.paymentui.PaymentOrderCheckOut", checkout.getOrderName());
	}

	@Test
	public void shopThatNeedsAnUpdateCarriesNoGoods() throws Exception {
		PayShop plugin = shopsOf("1002").get(4);
		// A shop flagged for update is expected to have an empty goods list while still giving its
		// download URL.
		assertTrue(plugin.isNeedUpdate());
		assertTrue(plugin.getGoodsList().isEmpty());
		assertEquals("http://paymgr.gamepay.example/gamepay/files/payservice.apk", plugin.getUpdateURL());
	}

	@Test
	public void missingKeyOrNonNumericCountGivesNoConfig() {
		// A count with no matching shop entries and a count that is not a number both leave
		// getAllUseableShops returning null.
		PaymentConfig.getInstance().initData("{\"payshops_num\": \"1\"}");
		assertNull(PaymentConfig.getInstance().getAllUseableShops());
		PaymentConfig.getInstance().initData("{\"payshops_num\": \"one\"}");
		assertNull(PaymentConfig.getInstance().getAllUseableShops());
	}

	@Test
	public void readsTheConfigFromAnAssetsFile() {
		// Loads paycfg.json from the assets of a bare test activity instead of from a JSON string.
		PaymentConfig.getInstance().initData("paycfg.json", Robolectric.buildActivity(Activity.class).get());
		Map<Integer, PayShop> shops = PaymentConfig.getInstance().getAllUseableShops();
		assertEquals("wallet_120", shops.get(4).getGoods(0).getChargePt());
	}
}
