/*
 * Abstract base for a payment shop: it holds one shop's display data, configuration strings and
 * the list of Goods it sells. Concrete shops implement pay and enterShop. ShopManager uses the
 * boolean from enterShop to decide which shop becomes current. The shop's name comes from two
 * separate sources, a string resource id and a plain string field, and nothing here keeps them in
 * sync.
 */
package com.telrelix.payshop;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的商店类，下面的抽象函数需要具体的商店来实现。
 */
public abstract class PayShop {
	protected int shopID;
	protected int shopIcon;
	protected int shopNameId; // 是一个资源的字符串id
	protected String shopIconName;
	protected String shopName;
	protected String shopData;
	protected String defaultGoodsIndex;
	/**
	 * Each instance starts with an empty list, and getGoodsList hands out this same list, so
	 * anything a caller adds or removes changes the shop's goods directly.
	 */
	protected ArrayList<Goods> goodsList = new ArrayList<Goods>();
	protected String orderName;
	protected boolean isNeedUpdate;
	protected String updateURL;

	protected String reserve1;
	protected String reserve2;
	protected String reserve3;
	protected String reserve4;

	/**
	 * 获得商店的显示名称
	 */
	public String getShopName(Context ctx) {
		// The name is looked up through the Context's resources, so shopNameId must hold a valid
		// string resource id. If it was never set it stays 0, and Resources.getString then throws
		// Resources.NotFoundException.
		return ctx.getResources().getString(this.shopNameId);
	}
	
	public void setShopName(String name){
		this.shopName = name;
	}
	
	/**
	 * Returns only the value given to setShopName. It does not read shopNameId, so it can differ
	 * from getShopName(Context).
	 */
	public String getShopName(){
		return this.shopName;
	}
	
	public void setNeedUpdate(boolean needUpdate){
		this.isNeedUpdate = needUpdate;
	}
	
	public boolean isNeedUpdate(){
		return isNeedUpdate;
	}
	
	public void setUpdateURL(String url){
		this.updateURL = url;
	}
	
	public String getUpdateURL(){
		return updateURL;
	}
	public int getShopIconID() {
		return this.shopIcon;
	}

	public void setShopID(int shopId) {
		this.shopID = shopId;
	}

	public int getShopID() {
		return shopID;
	}

	public int getShopNameId() {
		return shopNameId;
	}

	public void setShopNameId(int shopNameId) {
		this.shopNameId = shopNameId;
	}

	public void setShopData(String shopData) {
		this.shopData = shopData;
	}

	public String getShopData() {
		return shopData;
	}

	/**
	 * 获取商店的订单类型
	 */
	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getDefaultGoodsIndex() {
		return defaultGoodsIndex;
	}

	public void setDefaultGoodsIndex(String goodsIndex) {
		this.defaultGoodsIndex = goodsIndex;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve1() {
		return this.reserve1;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve2() {
		return this.reserve2;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

	public String getReserve3() {
		return this.reserve3;
	}

	public void setReserve4(String reserve4) {
		this.reserve4 = reserve4;
	}

	public String getReserve4() {
		return this.reserve4;
	}

	public void setShopIconName(String shopIconName) {
		this.shopIconName = shopIconName;
	}

	public String getShopIconName() {
		return shopIconName;
	}

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	public Goods getGoods(int index) {
		// The index is a position in goodsList. An index outside 0..size-1 throws
		// IndexOutOfBoundsException.
		return goodsList.get(index);
	}

	public List<String> getGoodsShowList() {
		// A new list is built on every call and keeps only goods whose name is non-null and
		// non-empty. Positions can therefore shift: goods named [A, "", B] give [A, B], where B
		// sits at index 1 here but at index 2 in goodsList.
		ArrayList<String> goodsNameList = new ArrayList<String>();
		for (Goods g : goodsList) {
			if ((g.getName()) != null && !(g.getName().equals(""))) {
				goodsNameList.add(g.getName());
			}
		}
		return goodsNameList;
	}

	public abstract boolean pay(Context shopOwner, int goodsId, String orderId,
			String suffix, Handler handler, int requestCode, int payKey);// 支付接口 

	/**
	 * Returning true makes ShopManager.enterShop record this shop as the current shop.
	 */
	public abstract boolean enterShop(Context shopOwner);// 显示商店界面的接口
}
