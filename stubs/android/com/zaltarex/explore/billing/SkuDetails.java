package com.zaltarex.explore.billing;

/**
 * STAND-IN for Google Play billing's details of a product.
 */
public class SkuDetails {

	private final String price;

	public SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
