/*
 * Holds payment configuration parsed either from an asset file or from a JSON string, behind a
 * lazily created single instance. initData must run before getAllUseableShops, which reads the
 * parsed shops, creates each PayShop by reflection from its configured class name, fills its
 * settings and rebuilds its goods list. ServiceHelper.startPurchase loads the server's
 * purchaseData JSON through initData(String), and each initData call replaces the previously
 * parsed configuration.
 */
package com.telrelix.logic;

import android.app.Activity;
import android.util.Log;

import com.telrelix.Tools.PaymentCfgData;
import com.telrelix.Tools.RdJsonFromAsserts;
import com.telrelix.Tools.RdJsonFromString;
import com.telrelix.payshop.Goods;
import com.telrelix.payshop.PayShop;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PaymentConfig {

    private static final String TAG = "PaymentConfig";

    /**
     * Config Info
     */
    private PaymentCfgData paymentCfgData;

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static PaymentConfig mInstans;

    private PaymentConfig() {
    }

    public void initData(String cfgFileName, Activity ctx) {
        RdJsonFromAsserts rdJsonFromAsserts = new RdJsonFromAsserts();
        paymentCfgData = rdJsonFromAsserts.readCfgFile(cfgFileName, ctx);
        Log.i(TAG, "init OK");
    }

    public void initData(String json) {
        RdJsonFromString rdJsonFromString = new RdJsonFromString();
        paymentCfgData = rdJsonFromString.readCfgFile(json);
        Log.i(TAG, "init OK");
    }

    public static PaymentConfig getInstance() {
        return mInstans == null ? (mInstans = new PaymentConfig()) : mInstans;
    }

    /**
     * Keys go into a TreeMap, so shops are ordered by numeric id; for example keys "10" and "2"
     * come out as 2 then 10. Any failure, including initData not having run, returns null instead
     * of a partial map.
     */
    public Map<Integer, PayShop> getAllUseableShops() {

        try {

            Map<String, PaymentCfgData.PayShopData> shopsData = paymentCfgData.getPayShops();
            Map<Integer, PayShop> shops = new TreeMap<>();

            Set<String> shopKeys = shopsData.keySet();
            for (String shopKey : shopKeys) {
                PaymentCfgData.PayShopData shopData = shopsData.get(shopKey);
                // Loaded without running static initialisers; asSubclass throws ClassCastException
                // if the class does not extend PayShop, and newInstance needs an accessible
                // no-argument constructor.
                Class<? extends PayShop> shopClass = Class.forName(shopData.getShop_class_name(), false,
                        PaymentConfig.class.getClassLoader()).asSubclass(PayShop.class);
                PayShop shop = shopClass.newInstance();
                // The config key must parse as an int, for example "3" becomes shop id 3; a
                // non-numeric key aborts the whole build.
                shop.setShopID(Integer.parseInt(shopKey));
                shop.setShopData(shopData.getShop_data_string());
                shop.setShopName(shopData.getShop_name());
                // parseBoolean gives true only for "true" in any case; any other text, or null,
                // gives false.
                shop.setNeedUpdate(Boolean.parseBoolean(shopData.getIs_need_update()));
                shop.setUpdateURL(shopData.getUpdate_url());
                shop.setOrderName(shopData.getOrder_class_name());
                shop.setDefaultGoodsIndex(shopData.getDefault_goods_index());
                shop.setReserve1(shopData.getReserve1());
                shop.setReserve2(shopData.getReserve2());
                shop.setReserve3(shopData.getReserve3());
                shop.setReserve4(shopData.getReserve4());

                // setGoods fills this returned list object in place rather than passing a new list
                // to the shop.
                List<Goods> gs = shop.getGoodsList();
                Map<Integer, PaymentCfgData.PayShopData.GoodData> goodsData = shopData.getGoodsData();
                setGoods(gs, goodsData);
                shops.put(Integer.parseInt(shopKey), shop);
            }
            return shops;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the list first so repeated builds do not accumulate goods; order follows the key
     * iteration of goodsData.
     */
    private void setGoods(List<Goods> goods, Map<Integer, PaymentCfgData.PayShopData.GoodData> goodsData) {
        Set<Integer> goodsKeys = goodsData.keySet();
        goods.clear();
        for (Integer goodsKey : goodsKeys) {

            PaymentCfgData.PayShopData.GoodData goodData = goodsData.get(goodsKey);

            // For example "0.99" becomes 0.99f; a non-numeric amount throws NumberFormatException
            // up to getAllUseableShops, which then returns null.
            float money = Float.parseFloat(goodData.getGood_money());
            String name = goodData.getGood_name();
            String desc = goodData.getGood_desc();
            String chargept = goodData.getGood_chargept();

            String reserve1 = goodData.getReserve1();
            String reserve2 = goodData.getReserve2();
            String reserve3 = goodData.getReserve3();
            String reserve4 = goodData.getReserve4();

            Goods good = new Goods(money, name, desc, chargept, reserve1, reserve2, reserve3, reserve4);
            goods.add(good);
        }
    }
}
