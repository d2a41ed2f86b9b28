/*
 * Holds the payment configuration as plain getter and setter beans. The top level has a shop count
 * and a map of shops. Each shop has its settings and a map of goods keyed by integer, and each
 * good has its money, name, description and charge point. Every value is kept as a String, so
 * whoever reads counts, flags or amounts must parse them. PayShopData and GoodData are inner
 * classes, so creating a shop needs an enclosing config object and creating a good needs an
 * enclosing shop. Both inherit four reserve fields from the static Reserves base.
 */
package com.telrelix.Tools;

import java.util.Map;

/**
 * 支付配置数据，由RdJsonFromString填充
 */
public class PaymentCfgData {

	/**
	 * Shop count as text; nothing here checks it against the size of payShops.
	 */
	private String payshops_num;
	/**
	 * Shops keyed by String; the setter stores the given map itself.
	 */
	private Map<String, PayShopData> payShops;

	public String getPayshops_num() {
		return payshops_num;
	}

	public void setPayshops_num(String payshops_num) {
		this.payshops_num = payshops_num;
	}

	public Map<String, PayShopData> getPayShops() {
		return payShops;
	}

	public void setPayShops(Map<String, PayShopData> payShops) {
		this.payShops = payShops;
	}

	/**
	 * 一个商店的配置
	 */
	public class PayShopData extends Reserves {

		private String shop_data_string;
		private String payshop_id;
		private String shop_name;
		private String is_need_update;
		private String update_url;
		private String shop_class_name;
		private String order_class_name;
		/**
		 * Good count as text; it is kept apart from goodsData and not tied to its size here.
		 */
		private String shop_goods_num;
		/**
		 * Default good index as text; it is not range-checked against goodsData.
		 */
		private String default_goods_index;
		/**
		 * Goods are keyed by Integer, unlike the String keys of the shop map.
		 */
		private Map<Integer, GoodData> goodsData;

		public String getShop_data_string() {
			return shop_data_string;
		}

		public void setShop_data_string(String shop_data_string) {
			this.shop_data_string = shop_data_string;
		}

		public String getPayshop_id() {
			return payshop_id;
		}

		public void setPayshop_id(String payshop_id) {
			this.payshop_id = payshop_id;
		}

		public String getShop_name() {
			return shop_name;
		}

		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}

		public String getIs_need_update() {
			return is_need_update;
		}

		public void setIs_need_update(String is_need_update) {
			this.is_need_update = is_need_update;
		}

		public String getUpdate_url() {
			return update_url;
		}

		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}

		public String getShop_class_name() {
			return shop_class_name;
		}

		public void setShop_class_name(String shop_class_name) {
			this.shop_class_name = shop_class_name;
		}

		public String getOrder_class_name() {
			return order_class_name;
		}

		public void setOrder_class_name(String order_class_name) {
			this.order_class_name = order_class_name;
		}

		public String getShop_goods_num() {
			return shop_goods_num;
		}

		public void setShop_goods_num(String shop_goods_num) {
			this.shop_goods_num = shop_goods_num;
		}

		public String getDefault_goods_index() {
			return default_goods_index;
		}

		public void setDefault_goods_index(String default_goods_index) {
			this.default_goods_index = default_goods_index;
		}

		public Map<Integer, GoodData> getGoodsData() {
			return goodsData;
		}

		public void setGoodsData(Map<Integer, GoodData> goodsData) {
			this.goodsData = goodsData;
		}

		/**
		 * 一个商品的配置
		 */
		public class GoodData extends Reserves {

			/**
			 * Price as text, so it must be parsed before any arithmetic.
			 */
			private String good_money;
			private String good_name;
			private String good_desc;
			private String good_chargept;

			public String getGood_money() {
				return good_money;
			}

			public void setGood_money(String good_money) {
				this.good_money = good_money;
			}

			public String getGood_name() {
				return good_name;
			}

			public void setGood_name(String good_name) {
				this.good_name = good_name;
			}

			public String getGood_desc() {
				return good_desc;
			}

			public void setGood_desc(String good_desc) {
				this.good_desc = good_desc;
			}

			public String getGood_chargept() {
				return good_chargept;
			}

			public void setGood_chargept(String good_chargept) {
				this.good_chargept = good_chargept;
			}
		}
	}

	/**
	 * 商店和商品共有的保留字段reserve1-4
	 */
	public static class Reserves {

		/**
		 * Four free-form string slots shared by shops and goods; their meaning is set by the code
		 * that reads them.
		 */
		private String reserve1;
		private String reserve2;
		private String reserve3;
		private String reserve4;

		public String getReserve1() {
			return reserve1;
		}

		public void setReserve1(String reserve1) {
			this.reserve1 = reserve1;
		}

		public String getReserve2() {
			return reserve2;
		}

		public void setReserve2(String reserve2) {
			this.reserve2 = reserve2;
		}

		public String getReserve3() {
			return reserve3;
		}

		public void setReserve3(String reserve3) {
			this.reserve3 = reserve3;
		}

		public String getReserve4() {
			return reserve4;
		}

		public void setReserve4(String reserve4) {
			this.reserve4 = reserve4;
		}
	}
}
