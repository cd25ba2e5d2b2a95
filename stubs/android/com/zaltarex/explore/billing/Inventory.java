package com.zaltarex.explore.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Google Play billing's inventory: the products' details and what was bought.
 */
public class Inventory {

	private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}
}
