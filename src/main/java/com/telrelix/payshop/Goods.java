/*
 * Holds one good's price, texts and four reserve slots, all set once by the constructor. Only the
 * name, the charge point and the first reserve can be read back.
 */
package com.telrelix.payshop;

/**
 * 商品信息
 */
public class Goods {
	/**
	 * Price is a float here, unlike the text amounts in the config beans.
	 */
	private float money;
	private String name;
	private String desc;
	private String chargePt;
	private String reserve1;
	private String reserve2;
	private String reserve3;
	private String reserve4;

	public Goods(float money, String name, String desc, String chargePt,
			String reserve1, String reserve2, String reserve3, String reserve4) {
		this.money = money;
		this.name = name;
		this.desc = desc;
		this.chargePt = chargePt;
		this.reserve1 = reserve1;
		this.reserve2 = reserve2;
		this.reserve3 = reserve3;
		this.reserve4 = reserve4;
	}

	public String getName() {
		return name;
	}

	public String getChargePt() {
		return chargePt;
	}

	public String getReserve1() {
		return reserve1;
	}
}
