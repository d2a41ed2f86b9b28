/*
 * Stand-in for Google Play billing's record of one bought item (see IabHelper).
 */
package com.telrelix.paytype.checkoutpaylib;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
