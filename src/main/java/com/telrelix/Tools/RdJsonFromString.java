/*
 * Parses a payment configuration JSON string into a PaymentCfgData tree of shops and their goods.
 * readCfgFile passes the JSON object to setCfgData, which reads each "payshopN" object through
 * setShopsCfgData, which in turn reads each "goodN" object through setGoodsCfgData. A missing key
 * or a non-numeric count throws back to readCfgFile, which then returns null instead of a partly
 * filled object.
 */
package com.telrelix.Tools;

import android.util.Log;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RdJsonFromString {

	private final static String TAG = "RdJson";

 	public PaymentCfgData readCfgFile(String jsonString){
		PaymentCfgData cfgData = new PaymentCfgData();
		// Drops everything before the first '{' so text in front of the JSON is ignored; this runs
		// outside the try, so the string must contain a brace.
		jsonString = jsonString.substring(jsonString.indexOf("{"));

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			setCfgData(jsonObject, cfgData);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "读取配置文件出错！");
			// Null tells the caller that parsing failed, and the partly filled object is
			// discarded.
			cfgData = null;
		}
		return cfgData;
	}

	private void setCfgData(JSONObject jsonObject, PaymentCfgData cfgData)
			throws Exception 
	{
		cfgData.setPayshops_num(jsonObject.getString("payshops_num"));
		// Shops are keyed by payshop_id in a TreeMap, so they iterate in id string order, and a
		// repeated id keeps only the last shop read.
		cfgData.setPayShops(new TreeMap<>());
		int payshops_num = Integer.parseInt(cfgData.getPayshops_num());
		// Keys are 1-based, so a payshops_num of "2" reads "payshop1" and "payshop2"; zero or a
		// negative count reads none.
		for (int i = 1; i <= payshops_num; i++) {
			PaymentCfgData.PayShopData shopData = cfgData.new PayShopData();
			JSONObject shopsCfgData = jsonObject.getJSONObject("payshop" + i);
			setShopsCfgData(shopsCfgData, shopData);
			cfgData.getPayShops().put(shopData.getPayshop_id(), shopData);
		}

	}

	private void setShopsCfgData(JSONObject shopsCfgData, PaymentCfgData.PayShopData shopData)
			throws JSONException {

		// Keeps the shop's raw JSON text alongside the parsed fields.
		shopData.setShop_data_string(shopsCfgData.toString());
		shopData.setPayshop_id(shopsCfgData.getString("payshop_id"));
		shopData.setShop_name(shopsCfgData.getString("shop_name"));
		shopData.setIs_need_update(shopsCfgData.getString("is_need_update"));
		// When an update is pending, only the URL and class names are read; reserves and defaults
		// are blanked and the goods map is left empty with a count of "0", so no goods JSON is
		// needed.
		if (shopsCfgData.getString("is_need_update").equals("true")) {
			shopData.setUpdate_url(shopsCfgData.getString("update_url"));
			shopData.setShop_class_name(shopsCfgData.getString("shop_class_name"));
            shopData.setOrder_class_name(shopsCfgData.getString("order_class_name"));
			shopData.setReserve1("");
			shopData.setReserve2("");
			shopData.setReserve3("");
			shopData.setReserve4("");
			shopData.setShop_goods_num("0");
			shopData.setDefault_goods_index("");
			shopData.setGoodsData(new TreeMap<>());
		} else {
			shopData.setUpdate_url("");
			shopData.setShop_class_name(shopsCfgData.getString("shop_class_name"));
            shopData.setOrder_class_name(shopsCfgData.getString("order_class_name"));
			shopData.setReserve1(shopsCfgData.getString("reserve1"));
			shopData.setReserve2(shopsCfgData.getString("reserve2"));
			shopData.setReserve3(shopsCfgData.getString("reserve3"));
			shopData.setReserve4(shopsCfgData.getString("reserve4"));
			shopData.setShop_goods_num(shopsCfgData.getString("shop_goods_num"));
			shopData.setDefault_goods_index(shopsCfgData.getString("default_goods_index"));
			shopData.setGoodsData(new TreeMap<>());
			
			int goods_num =Integer.parseInt(shopData.getShop_goods_num());
			for(int j = 1; j<=goods_num; j++){
				PaymentCfgData.PayShopData.GoodData goodData = shopData.new GoodData();
				JSONObject goodsCfgData = shopsCfgData.getJSONObject("good"+j);
				setGoodsCfgData(goodsCfgData,goodData);
				// Goods are keyed by their 1-based position j, not by any id in the JSON.
				shopData.getGoodsData().put(j, goodData);
			}
		}


	}
	
	private void setGoodsCfgData(JSONObject goodsCfgData,PaymentCfgData.PayShopData.GoodData goodData)
			throws JSONException {
		// Each field is read as a string, so a missing key throws a JSONException up to
		// readCfgFile, which then returns null.
		goodData.setGood_money(goodsCfgData.getString("good_money"));
		goodData.setGood_name(goodsCfgData.getString("good_name"));
		goodData.setGood_desc(goodsCfgData.getString("good_desc"));
		goodData.setGood_chargept(goodsCfgData.getString("good_chargept"));
		goodData.setReserve1(goodsCfgData.getString("reserve1"));
		goodData.setReserve2(goodsCfgData.getString("reserve2"));
		goodData.setReserve3(goodsCfgData.getString("reserve3"));
		goodData.setReserve4(goodsCfgData.getString("reserve4"));
	}

}
