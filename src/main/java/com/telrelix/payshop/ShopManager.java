/*
 * Singleton that maps shop ids to PayShop instances loaded from PaymentConfig. enterShop looks a
 * shop up by id and, only when that shop's own enterShop returns true, stores it as the current
 * shop. refreshManager builds a new instance with a freshly loaded map and a null current shop.
 * Callers that kept the old instance still see the old map.
 */
package com.telrelix.payshop;

import android.content.Context;
import android.util.Log;

import com.telrelix.logic.PaymentConfig;

import java.util.Map;

public class ShopManager {
	private static final String TAG = "ShopManager";
	public static ShopManager shopMgr = null;
	private PayShop curShop = null;
	Map<Integer,PayShop> shopMap ;
	public final static int SHOP_ALIPAY = 0; // 支付宝商的ID号。
	public final static int SHOP_SHENZHOUFU_MOBILE = 1; // 神州付移动卡商店的ID号。
	public final static int SHOP_SHENZHOUFU_UNICOM = 2; // 神州付联通卡商店的ID号
	public final static int SHOP_CHECKOUT = 3;
	public final static int SHOP_TELRELIX = 4; // 联梦商店
	public final static int SHOP_EGAME_SMS = 5; //电信短信用户
	public final static int SHOP_EGAME_NET = 6; //爱游戏计费用户
	private ShopManager() {
		try {
			// If loading the configuration throws, the stack trace is printed and shopMap stays
			// null. Any later lookup then throws NullPointerException.
			shopMap = PaymentConfig.getInstance().getAllUseableShops();
			Log.e(TAG, "there are "+shopMap.size()+"useable to use");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ShopManager getInstant() { // 创建shop管理器。
		if (shopMgr == null) {
			shopMgr = new ShopManager();
		}
		return shopMgr;
	}
	
	public static void refreshManager(){ //刷新配置，重新配置shop管理器
		// Replaces the instance without reusing anything, so the current shop is lost until
		// enterShop succeeds again.
		shopMgr = new ShopManager();
	}

	private PayShop getShop(int shopID) {
		// Returns null for an id that is not in the map. enterShop then fails with
		// NullPointerException when it calls enterShop on that null.
		return shopMap.get(shopID);
	}

	public PayShop getCurShop() {
		return curShop;
	}

	public boolean enterShop(int shopID, Context shopOwner) { // 进入一个商店。
		PayShop shop = getShop(shopID);
		boolean ret = shop.enterShop(shopOwner);
		if (ret){
			curShop = shop;
		}
		return ret;
	}
	
	public Map<Integer,PayShop> getShopMap(){
		return shopMap;
	}
}
